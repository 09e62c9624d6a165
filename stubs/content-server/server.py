#!/usr/bin/env python3
"""Stands in for the app's content server, http://api.example/InkpicWeb/frame/getFramesByCategory.do,
which CheckUpdateUtil (new packs at start) and DownloadUtil (eye and sticker pack downloads) call.

Every answer is computed from the pack folders next to this script: packs/<category>/<type>/*.png
(category 1000 eyes, 3000 stickers). The files are named as the app stores them once unzipped
(eyes <type>NN.png, stickers NN.png).

  POST /InkpicWeb/frame/getFramesByCategory.do  body {"appId":..,"platType":..,"modelType":..,"category":1000}
       -> {"status":10000,"list":[{categoryName, updateTime, previewUrl, downloadUrl, md5, size}, ...]}
  GET  /InkpicWeb/frame/preview/<category>/<type>.png  the pack's first picture
  GET  /InkpicWeb/frame/download/<category>/<type>.zip a flat zip of the pack's pictures

updateTime is the newest modification time (ms) of the pack folder and its pictures; md5 and size
are those of the zip served. Run: python3 stubs/content-server/server.py [--host H] [--port P]
(port 80 by default, as the app's URL implies, so run it as root).
"""
import argparse
import hashlib
import io
import json
import os
import time
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PACKS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'packs')
BASE = '/InkpicWeb/frame/'


def pictures(folder):
    return sorted(f for f in os.listdir(folder) if f.lower().endswith('.png'))


def packs(category):
    """{type: folder} of one category; None when the category has no folder."""
    root = os.path.join(PACKS, str(category))
    if not os.path.isdir(root):
        return None
    return {t: os.path.join(root, t) for t in sorted(os.listdir(root))
            if os.path.isdir(os.path.join(root, t)) and pictures(os.path.join(root, t))}


def update_time(folder):
    paths = [folder] + [os.path.join(folder, f) for f in pictures(folder)]
    return max(os.stat(p).st_mtime_ns for p in paths) // 1000000


def pack_zip(folder):
    """The pictures, flat, stored with their own times so that the same files give the same zip."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_STORED) as z:
        for f in pictures(folder):
            path = os.path.join(folder, f)
            t = time.localtime(max(os.stat(path).st_mtime, 315619200))
            with open(path, 'rb') as fh:
                z.writestr(zipfile.ZipInfo(f, t[:6]), fh.read())
    return out.getvalue()


class Handler(BaseHTTPRequestHandler):

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path.split('?')[0] != BASE + 'getFramesByCategory.do':
            return self.send(404, b'not found', 'text/plain')
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            category = int(json.loads(body.decode('utf-8'))['category'])
        except (ValueError, KeyError, TypeError):
            return self.send(400, b'bad request', 'text/plain')
        found = packs(category)
        if found is None:
            answer = {'status': 10001, 'list': []}
        else:
            host = 'http://' + (self.headers.get('Host') or 'api.example') + BASE
            items = []
            for t, folder in found.items():
                data = pack_zip(folder)
                items.append({'categoryName': t,
                              'updateTime': update_time(folder),
                              'previewUrl': '%spreview/%d/%s.png' % (host, category, t),
                              'downloadUrl': '%sdownload/%d/%s.zip' % (host, category, t),
                              'md5': hashlib.md5(data).hexdigest(),
                              'size': len(data)})
            answer = {'status': 10000, 'list': items}
        self.send(200, json.dumps(answer).encode('utf-8'), 'application/json;charset=UTF-8')

    def do_GET(self):
        parts = self.path.split('?')[0][len(BASE):].split('/')
        if self.path.startswith(BASE) and len(parts) == 3 and parts[0] in ('preview', 'download') \
                and parts[1].isdigit():
            kind, category, name = parts
            t, ext = os.path.splitext(name)
            folder = (packs(int(category)) or {}).get(t)
            if folder and kind == 'preview' and ext == '.png':
                with open(os.path.join(folder, pictures(folder)[0]), 'rb') as fh:
                    return self.send(200, fh.read(), 'image/png')
            if folder and kind == 'download' and ext == '.zip':
                return self.send(200, pack_zip(folder), 'application/zip')
        self.send(404, b'not found', 'text/plain')


if __name__ == '__main__':
    parser = argparse.ArgumentParser(description='Content server stand-in (see the top of this file).')
    parser.add_argument('--host', default='127.0.0.1')
    parser.add_argument('--port', type=int, default=80)
    args = parser.parse_args()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print('content server on %s:%d, packs in %s' % (args.host, args.port, PACKS), flush=True)
    server.serve_forever()
