#!/usr/bin/env python3
"""Stands in for the sticker server of the sticker store (com.evnonex.stickerlib), which can't be had.

A small HTTP server on this machine that builds its answers from the folder tree under DATA_DIR
(default: data/ beside this script):
  info.json                       version, type and ads of the master JSON
  categories/<cat_id>/lock        the category's lock type (0 or 3 open, 1 locked); missing means 0
  categories/<cat_id>/icon.png    the category's icon
  categories/<cat_id>/banner.png  the category's banner
  categories/<cat_id>/stickers/   the category's sticker images (*.png, in name order)

GET /master                 the master JSON: version, category_count, type, ads and per category
                            cat_id, lock, count, icon_image and banner_image (categories by cat_id)
GET /stickers?cat_id=N      the sticker list of category N: cat_id and items of actualitem_url
GET /images/<path>          an image under categories/

usage: python3 server.py PORT [DATA_DIR]
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_DIR = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'data'))
CATEGORIES_DIR = os.path.join(DATA_DIR, 'categories')


def category_ids():
    return sorted(int(name) for name in os.listdir(CATEGORIES_DIR)
                  if name.isdigit() and os.path.isdir(os.path.join(CATEGORIES_DIR, name)))


def sticker_files(cat_id):
    folder = os.path.join(CATEGORIES_DIR, str(cat_id), 'stickers')
    return sorted(name for name in os.listdir(folder) if name.endswith('.png'))


def lock_type(cat_id):
    path = os.path.join(CATEGORIES_DIR, str(cat_id), 'lock')
    if not os.path.exists(path):
        return 0
    with open(path) as f:
        return int(f.read().strip())


class Handler(BaseHTTPRequestHandler):

    def base_url(self):
        return 'http://%s/images/' % self.headers.get('Host', '127.0.0.1:%d' % self.server.server_port)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/master':
            self.send_master()
        elif url.path == '/stickers':
            self.send_stickers(parse_qs(url.query).get('cat_id', [''])[0])
        elif url.path.startswith('/images/'):
            self.send_image(url.path[len('/images/'):])
        else:
            self.send_error(404)

    def send_master(self):
        with open(os.path.join(DATA_DIR, 'info.json')) as f:
            info = json.load(f)
        images = self.base_url()
        categories = [{'cat_id': cat_id,
                       'lock': lock_type(cat_id),
                       'count': len(sticker_files(cat_id)),
                       'icon_image': '%s%d/icon.png' % (images, cat_id),
                       'banner_image': '%s%d/banner.png' % (images, cat_id)}
                      for cat_id in category_ids()]
        self.send_json({'version': info['version'],
                        'category_count': len(categories),
                        'type': info['type'],
                        'ads': info['ads'],
                        'categories': categories})

    def send_stickers(self, cat_id):
        if not cat_id.isdigit() or int(cat_id) not in category_ids():
            self.send_error(404)
            return
        images = self.base_url()
        items = [{'actualitem_url': '%s%d/stickers/%s' % (images, int(cat_id), name)}
                 for name in sticker_files(int(cat_id))]
        self.send_json({'cat_id': int(cat_id), 'items': items})

    def send_image(self, relative):
        path = os.path.realpath(os.path.join(CATEGORIES_DIR, relative))
        if not path.startswith(CATEGORIES_DIR + os.sep) or not path.endswith('.png') or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, 'rb') as f:
            self.send_body(f.read(), 'image/png')

    def send_json(self, value):
        self.send_body(json.dumps(value).encode('utf-8'), 'application/json')

    def send_body(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('sticker server on http://127.0.0.1:%d/ serving %s' % (server.server_port, DATA_DIR), flush=True)
    server.serve_forever()
