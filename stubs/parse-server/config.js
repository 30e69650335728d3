// parse-server config for the local Parse backend (started by server.sh as: node_modules/.bin/parse-server config.js)
'use strict';
const path = require('path');
module.exports = {
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: 'localMasterKey',
  databaseURI: 'postgres://parse:parsepw@127.0.0.1:54329/parse',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  serverURL: 'http://127.0.0.1:1337/parse',
  publicServerURL: 'http://127.0.0.1:1337/parse',
  appName: 'Shopping List',
  verifyUserEmails: false,
  // 9.x defaults to false; the app saves its classes (List, ...) with the client key
  allowClientClassCreation: true,
  emailAdapter: {
    module: path.join(__dirname, 'mail-adapter.js'),
    options: { file: path.join(__dirname, 'mails.jsonl') },
  },
};
