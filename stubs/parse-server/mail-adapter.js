// Stand-in for a mail service: parse-server email adapter that appends each mail as one JSON line to a file.
'use strict';
const fs = require('fs');
const path = require('path');

// parse-server calls this with the `options` of config.js's emailAdapter { module, options }.
module.exports = function FileMailAdapter(options = {}) {
  const file = options.file || path.join(__dirname, 'mails.jsonl');
  return {
    sendMail(mail) {
      // mail = { to, subject, text } for the password-reset and verification mails
      fs.appendFileSync(file, JSON.stringify({ at: new Date().toISOString(), ...mail }) + '\n');
      return Promise.resolve();
    },
  };
};
