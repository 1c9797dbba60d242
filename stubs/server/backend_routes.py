"""Stand-in for the app's account backend (movie-api, MovieNetwork's base URL): the three calls
TransServiceImpl makes, as form POSTs answering {"errcode", "errmsg", "timestamp", "data"}.

  POST /user/oauthlogin  openid, nickname, faceurl, sex, logintype -> {"uinfo": user, "utoken": new token}
                         (a sign-in stand-in: it answers the account it was sent)
  POST /user/uinfo       utoken -> the user that token belongs to (never VIP); unknown token: errcode 401
  POST /pay/check        protype, skuId, purchaseToken, orderId -> {"pstatus": 0} (always unpaid)

Accounts and tokens live in memory. Request bodies may be gzip-encoded (Content-Encoding: gzip). Each
answer carries a "sessionid" header (the one the client sent, else a new one).
"""
import gzip
import json
import secrets
import threading
import time
from urllib.parse import parse_qs

_lock = threading.Lock()
_accounts = {}  # (logintype, openid) -> user dict
_tokens = {}    # utoken -> (logintype, openid)

TOKEN_OUT_TIME = 401
BAD_REQUEST = 400


def _form(handler):
    length = int(handler.headers.get('Content-Length') or 0)
    body = handler.rfile.read(length) if length > 0 else b''
    if handler.headers.get('Content-Encoding', '').lower() == 'gzip' and body:
        body = gzip.decompress(body)
    return {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}


def _oauth_login(form):
    openid = form.get('openid', '')
    if not openid:
        return BAD_REQUEST, 'openid missing', None
    key = (form.get('logintype', ''), openid)
    with _lock:
        user = _accounts.get(key)
        if user is None:
            user = {'userid': str(len(_accounts) + 1), 'isvip': 0}
            _accounts[key] = user
        user['nickname'] = form.get('nickname', '')
        user['faceurl'] = form.get('faceurl', '')
        user['sex'] = int(form.get('sex') or 0)
        token = secrets.token_hex(16)
        _tokens[token] = key
        return 0, '', {'uinfo': dict(user), 'utoken': token}


def _uinfo(form):
    token = form.get('utoken', '')
    with _lock:
        key = _tokens.get(token)
        if key is None:
            return TOKEN_OUT_TIME, 'login expired', None
        return 0, '', dict(_accounts[key], utoken=token)


def _check_pay(form):
    return 0, '', {'pstatus': 0}


ROUTES = {'/user/oauthlogin': _oauth_login, '/user/uinfo': _uinfo, '/pay/check': _check_pay}


def handle(handler):
    route = ROUTES.get(handler.path.split('?', 1)[0])
    if route is None or handler.command != 'POST':
        return False
    errcode, errmsg, data = route(_form(handler))
    reply = {'errcode': errcode, 'errmsg': errmsg, 'timestamp': int(time.time())}
    if data is not None:
        reply['data'] = data
    body = json.dumps(reply).encode('utf-8')
    handler.send_response(200)
    handler.send_header('Content-Type', 'application/json; charset=utf-8')
    handler.send_header('Content-Length', str(len(body)))
    handler.send_header('sessionid', handler.headers.get('sessionid') or secrets.token_hex(8))
    handler.end_headers()
    handler.wfile.write(body)
    return True
