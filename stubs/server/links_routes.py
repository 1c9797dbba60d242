"""Stand-in for the short-link hosts the app looks up (lihi1.com, lihi1.cc, short.example) and for the
pages those links lead to. The links file (stubs/server/links.json, or $TRANSLATE_LINKS_FILE) holds:

  "links": short link -> target. A GET of the short link's path (ServerSetting keeps the path and
           swaps the host) answers 302 with Location = this server's address + the target. What the
           app reads from it: SplashActivity stores the whole Location of lihi1.cc/pcKj7 (splash game
           icon), the flash parameter of lihi1.com/hM63e ("0": the splash shows the game entry), the
           utm_source of lihi1.com/FeiGS; of short.example/update-primary the whole Location (float
           menu promo icon), utm_source (its title) and webview ("1": LinkUtils opens
           short.example/update-backup in the app's web page screen).
  "pages": target path -> a colour "#rrggbb" for a .png (a plain square of that colour) or a title
           for a .html (a page with that heading).

A link or page the file lacks is left to the server's 404. The file is read on each request.
"""
import html
import json
import os
import struct
import zlib
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ICON_SIZE = 96


def links_file():
    with open(os.environ.get('TRANSLATE_LINKS_FILE') or os.path.join(HERE, 'links.json'), encoding='utf-8') as f:
        return json.load(f)


def png(colour, size=ICON_SIZE):
    rgb = bytes.fromhex(colour.lstrip('#'))
    raw = b''.join(b'\0' + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def send(handler, code, kind, data=b'', location=None):
    handler.send_response(code)
    if location:
        handler.send_header('Location', location)
    handler.send_header('Content-Type', kind)
    handler.send_header('Content-Length', str(len(data)))
    handler.end_headers()
    handler.wfile.write(data)


def handle(handler):
    if handler.command != 'GET':
        return False
    path, conf = urlsplit(handler.path).path, links_file()
    target = next((t for link, t in conf.get('links', {}).items() if urlsplit(link).path == path), None)
    if target is not None:
        base = 'http://' + (handler.headers.get('Host') or '127.0.0.1')
        send(handler, 302, 'text/plain; charset=utf-8', location=base + target)
        return True
    page = conf.get('pages', {}).get(path)
    if page is None:
        return False
    if path.endswith('.png'):
        send(handler, 200, 'image/png', png(page))
    else:
        text = html.escape(page)
        send(handler, 200, 'text/html; charset=utf-8',
             ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
              '<body><h1>%s</h1></body></html>' % (text, text)).encode('utf-8'))
    return True
