"""Stand-in for Google translate's speech endpoint: the text spoken for real by Debian's espeak-ng.

  GET /translate_tts?tl=<language>&q=<text>  -> audio/wav (`espeak-ng -v <language> --stdout <text>`)
  An empty text or a language espeak-ng has no voice for is an HTTP 400.
"""
import subprocess
from urllib.parse import parse_qs, urlsplit

PATH = '/translate_tts'


def handle(handler):
    url = urlsplit(handler.path)
    if handler.command != 'GET' or url.path != PATH:
        return False
    query = parse_qs(url.query)
    text, language = query.get('q', [''])[0], query.get('tl', [''])[0]
    run = None
    if text.strip() and language:
        run = subprocess.run(['espeak-ng', '-v', language, '--stdout', text], capture_output=True)
    if run is None or run.returncode != 0 or not run.stdout:
        handler.close_connection = True
        handler.reply(400, {'error': 'no speech for language %r and text %r' % (language, text)})
        return True
    handler.send_response(200)
    handler.send_header('Content-Type', 'audio/wav')
    handler.send_header('Content-Length', str(len(run.stdout)))
    handler.end_headers()
    handler.wfile.write(run.stdout)
    return True
