#!/bin/bash
# Local Parse backend for the tests: PostgreSQL 15 (Debian) + parse-server (npm) on 127.0.0.1, started/stopped by PID.
# Usage: stubs/parse-server/server.sh start|stop   (as root; start restarts if already running)
#        stubs/parse-server/server.sh run CMD...   (start, run CMD, stop; exits with CMD's status)
# package.json pins router 2.2.0: parse-server 9.10.0 reads the Layer.params that router 2.3 no longer sets (batch saves fail).
set -euo pipefail
D=$(cd "$(dirname "$0")" && pwd)
# Data and sockets live under /tmp, which user postgres can always enter.
PGBIN=/usr/lib/postgresql/15/bin RUN=/tmp/shopping-list-parse-server PGDATA=/tmp/shopping-list-parse-server/pgdata
pg() { su postgres -s /bin/bash -c "$*"; }

stop() {
  if [ -f "$RUN/parse-server.pid" ]; then
    PID=$(cat "$RUN/parse-server.pid")
    kill "$PID" 2>/dev/null && while kill -0 "$PID" 2>/dev/null; do sleep 0.1; done
    rm -f "$RUN/parse-server.pid"
  fi
  [ -f "$PGDATA/postmaster.pid" ] && pg "$PGBIN/pg_ctl -D $PGDATA -m fast -w stop" >/dev/null || true
  rm -f "$RUN/postgres.pid"
}

start() {
  stop
  [ -x $PGBIN/initdb ] || { apt-get update; apt-get install -y postgresql; }
  mkdir -p "$RUN" && chown postgres:postgres "$RUN"
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$PGDATA" && chown postgres:postgres "$PGDATA" && chmod 700 "$PGDATA"
    pg "$PGBIN/initdb -D $PGDATA -U postgres -A trust --auth-host=scram-sha-256 -E UTF8 --locale=C.UTF-8" >/dev/null
    FRESH=1
  fi
  pg "$PGBIN/pg_ctl -D $PGDATA -l $RUN/postgres.log -o \"-c listen_addresses=127.0.0.1 -p 54329 -k $RUN\" -w start" >/dev/null
  head -1 "$PGDATA/postmaster.pid" > "$RUN/postgres.pid"
  [ -z "${FRESH:-}" ] || pg "psql -q -h $RUN -p 54329 -U postgres -c \"CREATE ROLE parse LOGIN PASSWORD 'parsepw'\" -c 'CREATE DATABASE parse OWNER parse'"
  cd "$D"
  [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
  nohup node_modules/.bin/parse-server config.js > "$RUN/parse-server.log" 2>&1 &
  echo $! > "$RUN/parse-server.pid"
  for i in $(seq 1 240); do
    curl -sf http://127.0.0.1:1337/parse/health >/dev/null && { echo "parse-server up at http://127.0.0.1:1337/parse"; return; }
    kill -0 $! 2>/dev/null || break
    sleep 0.25
  done
  cat "$RUN/parse-server.log" >&2; stop; exit 1
}

run() {
  local here=$PWD
  start
  cd "$here"
  trap stop EXIT
  "$@"
}

case "${1:-}" in start) start ;; stop) stop ;; run) shift; run "$@" ;; *) echo "usage: $0 start|stop|run CMD..." >&2; exit 2 ;; esac
