#!/usr/bin/env python3
"""TLS front for the served AWS emulators, for the tests only.

The AWS SDK reaches the endpoints of the region file (stubs/aws/regions.xml) over HTTPS, and
neither emulator serves what the project needs there: ElasticMQ has no TLS, and S3Proxy answers
NotImplemented to bucket tagging and lifecycle configuration. This front listens on 127.0.0.1
with a certificate made at run time, forwards each request to its emulator over plain HTTP on
127.0.0.1, and with --bucket-configuration keeps each bucket's tagging and lifecycle
configuration itself (PUT stores the document, GET returns it, DELETE drops it, and so does
deleting the bucket).

  tls_front.py --port 19443 --backend 19080 --cert cert.pem --key key.pem --bucket-configuration
"""
import argparse
import http.client
import ssl
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

MISSING = {'tagging': ('NoSuchTagSet', 'The TagSet does not exist'),
           'lifecycle': ('NoSuchLifecycleConfiguration', 'The lifecycle configuration does not exist')}
HOP_BY_HOP = {'connection', 'keep-alive', 'transfer-encoding', 'te', 'trailer', 'upgrade', 'proxy-connection'}


class Front(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    backend_port = None
    bucket_configuration = False
    configurations = {}
    lock = threading.Lock()

    def do_GET(self):
        self.handle_call()

    def do_HEAD(self):
        self.handle_call()

    def do_PUT(self):
        self.handle_call()

    def do_POST(self):
        self.handle_call()

    def do_DELETE(self):
        self.handle_call()

    def handle_call(self):
        body = self.read_body()
        url = urlsplit(self.path)
        bucket = url.path.strip('/')
        kinds = [kind for kind in MISSING if kind in parse_qs(url.query, keep_blank_values=True)]
        if self.bucket_configuration and bucket and '/' not in bucket and kinds:
            self.configure(bucket, kinds[0], body)
            return
        status, headers, answer = self.forward(body)
        if self.bucket_configuration and self.command == 'DELETE' and bucket and '/' not in bucket and status == 204:
            with self.lock:
                for kind in MISSING:
                    self.configurations.pop((bucket, kind), None)
        self.reply(status, headers, answer)

    def read_body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def forward(self, body):
        connection = http.client.HTTPConnection('127.0.0.1', self.backend_port, timeout=60)
        try:
            headers = {name: value for name, value in self.headers.items()
                       if name.lower() not in HOP_BY_HOP and name.lower() not in ('content-length', 'expect')}
            if body or self.command in ('PUT', 'POST'):
                headers['Content-Length'] = str(len(body))
            connection.request(self.command, self.path, body=body, headers=headers)
            response = connection.getresponse()
            return response.status, response.getheaders(), response.read()
        finally:
            connection.close()

    def configure(self, bucket, kind, body):
        if not self.forward_exists(bucket):
            self.error(404, 'NoSuchBucket', 'The specified bucket does not exist')
            return
        with self.lock:
            if self.command == 'PUT':
                self.configurations[(bucket, kind)] = body
            elif self.command == 'DELETE':
                self.configurations.pop((bucket, kind), None)
            configuration = self.configurations.get((bucket, kind))
        if self.command == 'PUT':
            self.reply(200, [], b'')
        elif self.command == 'DELETE':
            self.reply(204, [], b'')
        elif configuration is not None:
            self.reply(200, [('Content-Type', 'application/xml')], configuration)
        else:
            self.error(404, *MISSING[kind])

    def forward_exists(self, bucket):
        connection = http.client.HTTPConnection('127.0.0.1', self.backend_port, timeout=60)
        try:
            connection.request('HEAD', '/' + bucket)
            return connection.getresponse().status == 200
        finally:
            connection.close()

    def error(self, status, code, message):
        self.reply(status, [('Content-Type', 'application/xml')],
                   ('<?xml version="1.0" encoding="UTF-8"?><Error><Code>%s</Code><Message>%s</Message></Error>'
                    % (code, message)).encode())

    def reply(self, status, headers, answer):
        self.send_response(status)
        length = None
        for name, value in headers:
            if name.lower() == 'content-length':
                length = value
            elif name.lower() not in HOP_BY_HOP:
                self.send_header(name, value)
        self.send_header('Content-Length', length if self.command == 'HEAD' and length else str(len(answer)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(answer)


def main():
    parser = argparse.ArgumentParser(description='TLS front for an AWS emulator')
    parser.add_argument('--port', type=int, required=True)
    parser.add_argument('--backend', type=int, required=True)
    parser.add_argument('--cert', required=True)
    parser.add_argument('--key', required=True)
    parser.add_argument('--bucket-configuration', action='store_true')
    options = parser.parse_args()
    Front.backend_port = options.backend
    Front.bucket_configuration = options.bucket_configuration
    server = ThreadingHTTPServer(('127.0.0.1', options.port), Front)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(options.cert, options.key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('TLS front on 127.0.0.1:%d for 127.0.0.1:%d' % (options.port, options.backend), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
