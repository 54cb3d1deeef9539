#!/usr/bin/env python3
"""Replacement for the cross-promotion server (the real one can't be had): serves, on this
machine, the version document and the promoted app list that RetroClient asks for, both built
from apps.json beside this file, and the app icons under icons/.

usage: python3 server.py [PORT]   (default 8091; RetroClient's default is http://127.0.0.1:8091/)
"""
import json
import os
import sys
from http.server import HTTPServer, BaseHTTPRequestHandler

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        with open(os.path.join(HERE, 'apps.json')) as f:
            data = json.load(f)
        base = 'http://%s/' % self.headers['Host']
        if self.path == '/version.json':
            self.send(json.dumps({'outDoingPhtVersion': data['version']}).encode(), 'application/json')
        elif self.path == '/apps.json':
            items = [{'appName': a['appName'], 'appPackage': a['appPackage'], 'appIcon': base + 'icons/' + a['icon']}
                     for a in data['apps']]
            self.send(json.dumps({'photoVersion': data['version'], 'itemArray': items}).encode(), 'application/json')
        elif self.path.startswith('/icons/') and os.path.isfile(os.path.join(HERE, self.path.lstrip('/'))):
            with open(os.path.join(HERE, self.path.lstrip('/')), 'rb') as f:
                self.send(f.read(), 'image/png')
        else:
            self.send_error(404)

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    server = HTTPServer(('127.0.0.1', port), Handler)
    print('cross-promotion server on port %d' % server.server_port, flush=True)
    server.serve_forever()
