#!/usr/bin/env python3
"""Stand-in for the RWD test management server, for tests and the example only.

The real service drives devices and cannot be had here. This one serves the five endpoints that
the client calls under /itms/api/management/test/rwd/v1/ on 127.0.0.1 only, keeps each session by
its management id and answers from what happened to it:

  GET  acquireManagementId  a fresh id, its session ACQUIRED
  PUT  startManagement      multipart: startManagementRequest (JSON) and jarZipFile; ACQUIRED -> STARTED
  POST managementStatus     multipart: managementStatusRequest; the session's state
  POST endManagement        multipart: endManagementRequest; STARTED -> ENDED, the session's result
  PUT  abortManagement      multipart: abortManagementRequest; ACQUIRED or STARTED -> ABORTED

Every request needs the AUTHENTICATION_TOKEN header holding a JSON token with an offlineToken;
without it the answer is 401. An unknown id is 404, a step out of order 409; errors carry a JSON
body. Port: --port, else the RWD_STUB_PORT environment variable, else 18089.
"""
import argparse
import email.parser
import json
import os
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = '/itms/api/management/test/rwd/v1/'
sessions = {}
lock = threading.Lock()


class Failure(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


def parse_multipart(headers, body):
    content_type = headers.get('Content-Type', '')
    if not content_type.startswith('multipart/form-data'):
        raise Failure(415, 'expected multipart/form-data, got ' + content_type)
    message = email.parser.BytesParser().parsebytes(
        b'Content-Type: ' + content_type.encode() + b'\r\n\r\n' + body)
    return {part.get_param('name', header='content-disposition'): part for part in message.get_payload()}


def json_part(parts, name):
    if name not in parts:
        raise Failure(400, 'missing part ' + name)
    return json.loads(parts[name].get_payload(decode=True))


def session_of(request):
    details = request.get('sessionDetails') or {}
    management_id = details.get('managementId')
    if management_id not in sessions:
        raise Failure(404, 'unknown management id ' + str(management_id))
    return sessions[management_id]


def move(session, allowed, state):
    if session['state'] not in allowed:
        raise Failure(409, 'session %s is %s, not %s' % (session['managementId'], session['state'], ' or '.join(allowed)))
    session['state'] = state


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_call('GET')

    def do_PUT(self):
        self.handle_call('PUT')

    def do_POST(self):
        self.handle_call('POST')

    def handle_call(self, method):
        try:
            self.authenticate()
            body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
            with lock:
                answer = self.answer(method, self.path[len(PREFIX):] if self.path.startswith(PREFIX) else None, body)
            self.reply(200, answer)
        except Failure as failure:
            self.reply(failure.status, {'status': failure.status, 'message': failure.message})
        except Exception as error:
            self.reply(400, {'status': 400, 'message': 'bad request: %r' % error})

    def authenticate(self):
        header = self.headers.get('AUTHENTICATION_TOKEN')
        if not header:
            raise Failure(401, 'missing AUTHENTICATION_TOKEN header')
        try:
            token = json.loads(header)
        except ValueError:
            raise Failure(401, 'AUTHENTICATION_TOKEN is not JSON')
        if not isinstance(token, dict) or not token.get('offlineToken'):
            raise Failure(401, 'AUTHENTICATION_TOKEN has no offlineToken')

    def answer(self, method, operation, body):
        if (method, operation) == ('GET', 'acquireManagementId'):
            management_id = str(uuid.uuid4())
            sessions[management_id] = {'managementId': management_id, 'state': 'ACQUIRED', 'jarZipFileSize': None}
            return management_id
        if (method, operation) == ('PUT', 'startManagement'):
            parts = parse_multipart(self.headers, body)
            session = session_of(json_part(parts, 'startManagementRequest'))
            if 'jarZipFile' not in parts:
                raise Failure(400, 'missing part jarZipFile')
            move(session, ['ACQUIRED'], 'STARTED')
            session['jarZipFileSize'] = len(parts['jarZipFile'].get_payload(decode=True))
            return None
        if (method, operation) == ('POST', 'managementStatus'):
            session = session_of(json_part(parse_multipart(self.headers, body), 'managementStatusRequest'))
            return {'managementId': session['managementId'], 'state': session['state']}
        if (method, operation) == ('POST', 'endManagement'):
            session = session_of(json_part(parse_multipart(self.headers, body), 'endManagementRequest'))
            move(session, ['STARTED'], 'ENDED')
            return dict(session)
        if (method, operation) == ('PUT', 'abortManagement'):
            session = session_of(json_part(parse_multipart(self.headers, body), 'abortManagementRequest'))
            move(session, ['ACQUIRED', 'STARTED'], 'ABORTED')
            return None
        raise Failure(404, 'no endpoint %s %s' % (method, self.path))

    def reply(self, status, answer):
        data = b'' if answer is None else json.dumps(answer).encode()
        self.send_response(status)
        if data:
            self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description='RWD test management stand-in server')
    parser.add_argument('--port', type=int, default=int(os.environ.get('RWD_STUB_PORT', '18089')))
    port = parser.parse_args().port
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('RWD management stand-in listening on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
