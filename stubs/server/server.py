#!/usr/bin/env python3
"""Local stand-in for the servers the app reaches (Python 3 stdlib only, 127.0.0.1).

Stands in for the Google translate web endpoint (GET /translate_a/single), Bing's ttranslatev3
(POST /ttranslatev3) and the library's config host (POST /downloader/configure/translate/list).
Translation is real: the text goes through Debian's apertium (`apertium -u <pair>`); a pair
apertium lacks is an HTTP 400. After its own routes it asks each stubs/server/*_routes.py module:
handle(handler) -> bool, True when it answered.

Usage: python3 stubs/server/server.py [port]   (default 8765)
The app is pointed here with the JVM property translate.server=http://127.0.0.1:<port>.
"""
import glob
import importlib.util
import json
import os
import subprocess
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

# the app's language codes -> apertium's (others are used as they are)
CODES = {'en': 'eng', 'es': 'spa', 'fr': 'fra', 'de': 'deu', 'it': 'ita', 'pt': 'por', 'ca': 'cat',
         'gl': 'glg', 'eu': 'eus', 'nl': 'nld', 'ro': 'ron', 'ru': 'rus', 'uk': 'ukr', 'pl': 'pol',
         'cs': 'ces', 'sv': 'swe', 'da': 'dan', 'no': 'nob', 'is': 'isl', 'ar': 'ara', 'mt': 'mlt'}


def pairs():
    out = subprocess.run(['apertium', '-l'], capture_output=True, text=True).stdout
    return [p.strip() for p in out.split() if p.strip()]


def apertium_code(code):
    code = code.split('-')[0].lower()          # zh-CN, zh-Hans, en-US -> zh, en
    return CODES.get(code, code)


def translate(text, source, target):
    """Returns (translation, source code used) or raises LookupError when no pair fits."""
    tl = apertium_code(target)
    available = pairs()
    if source in ('', 'auto', 'auto-detect'):
        # the other side of the pair that holds the target
        sides = [p.split('-', 1)[0] for p in available if p.split('-', 1)[1] == tl]
        if not sides:
            raise LookupError('no language pair into ' + target)
        sl = sides[0]
    else:
        sl = apertium_code(source)
    mode = sl + '-' + tl
    if mode not in available:
        raise LookupError('no language pair ' + mode)
    run = subprocess.run(['apertium', '-u', mode], input=text, capture_output=True, text=True)
    if run.returncode != 0:
        raise RuntimeError(run.stderr.strip() or 'apertium failed')
    back = {v: k for k, v in CODES.items()}
    return run.stdout.rstrip('\n'), back.get(sl, sl)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def body(self):
        if self._body is None:
            n = int(self.headers.get('Content-Length') or 0)
            self._body = self.rfile.read(n) if n else b''
        return self._body

    def reply(self, code, obj):
        data = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def google(self, query):
        q = parse_qs(query)
        text, target = q.get('q', [''])[0], q.get('tl', [''])[0]
        try:
            trans, src = translate(text, q.get('sl', ['auto'])[0], target)
        except LookupError as e:
            return self.reply(400, {'error': {'code': 400, 'message': str(e)}})
        self.reply(200, {'sentences': [{'trans': trans, 'orig': text}], 'src': src})

    def bing(self):
        form = parse_qs(self.body().decode('utf-8'))
        text, target = form.get('text', [''])[0], form.get('to', [''])[0]
        try:
            trans, src = translate(text, form.get('fromLang', ['auto-detect'])[0], target)
        except LookupError as e:
            return self.reply(400, {'statusCode': 400, 'errorMessage': str(e)})
        self.reply(200, [{'detectedLanguage': {'language': src, 'score': 1.0},
                          'translations': [{'text': trans, 'to': target}]}])

    def config(self):
        base = 'http://' + (self.headers.get('Host') or '127.0.0.1')
        self.reply(200, {'resultCode': 0, 'resultMsg': 'success', 'result': {
            'resource': 'google', 'state': '1',
            'requestUrl': base + '/translate_a/single', 'api': base + '/ttranslatev3',
            'fromKey': 'sl', 'toKey': 'tl', 'wordKey': 'q',
            'parameters': [{'keyName': k, 'keyValue': v}
                           for k, v in (('client', 'gtx'), ('dt', 't'), ('dj', '1'), ('ie', 'UTF-8'))],
            'resolutionRules': [{'array': 0}],
            'rules': []}})

    def route(self):
        url = urlsplit(self.path)
        self._body = None  # one handler serves every request of a kept-alive connection
        try:
            if self.command == 'GET' and url.path == '/translate_a/single':
                return self.google(url.query)
            if self.command == 'POST' and url.path == '/ttranslatev3':
                return self.bing()
            if self.command == 'POST' and url.path == '/downloader/configure/translate/list':
                self.body()
                return self.config()
            for module in ROUTES:
                if module.handle(self):
                    return
        except Exception as e:  # a failed translation run is a server error the app handles
            self.close_connection = True
            return self.reply(500, {'error': str(e)})
        self.close_connection = True
        self.reply(404, {'error': 'no route ' + self.command + ' ' + url.path})

    do_GET = do_POST = route

    def log_message(self, fmt, *args):
        sys.stderr.write('server: ' + (fmt % args) + '\n')


def load_routes():
    modules = []
    for path in sorted(glob.glob(os.path.join(HERE, '*_routes.py'))):
        name = os.path.splitext(os.path.basename(path))[0]
        spec = importlib.util.spec_from_file_location(name, path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        modules.append(module)
    return modules


ROUTES = load_routes()

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('server: listening on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
