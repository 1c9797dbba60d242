"""Stand-in for the app's feedback server (FeedbackHelper's feedback address): the form FeedbackActivity
posts, answered with the reply codes FeedbackHelper reads.

  POST /downloader/feedback/add  content, tags ("[a, b]" or "[]"), contact, language, timestamp (ms),
                                 appName -> {"error": 0|1|2, "message": ..}
    0  kept: content (or at least one tag) of at most 500 characters, and a contact that is a phone
       number or an e-mail address ("Name <address>" too); one JSON object a line in the feedback file
    1  failed: the form can't be read or the feedback can't be written
    2  invalid content: no content and no tag, content past 500 characters, or a contact that is
       neither a phone number nor an e-mail address

The feedback file is $TRANSLATE_FEEDBACK_FILE, else translate-feedback.jsonl in the system temp dir.
"""
import json
import os
import re
import tempfile
import threading
import time
from urllib.parse import parse_qs

PATH = '/downloader/feedback/add'
MAX_CONTENT_LENGTH = 500
OK, FAIL, INVALID_CONTENT = 0, 1, 2

# the forms the app accepts before sending (an e-mail address, also as "Name <address>", or a phone number)
NAMED_ADDRESS = re.compile(r'\s*("[^"]*"|[^<>"]+)\s*<([^<>]+)>\s*')
EMAIL = re.compile(r'[A-Za-z0-9+._%-]{1,256}@[A-Za-z0-9][A-Za-z0-9-]{0,64}(\.[A-Za-z0-9][A-Za-z0-9-]{0,25})+')
PHONE = re.compile(r'(\+[0-9]+[- .]*)?(\([0-9]+\)[- .]*)?([0-9][0-9- .]+[0-9])')

_lock = threading.Lock()


def feedback_file():
    return os.environ.get('TRANSLATE_FEEDBACK_FILE') or os.path.join(tempfile.gettempdir(), 'translate-feedback.jsonl')


def valid_contact(contact):
    named = NAMED_ADDRESS.fullmatch(contact)
    return bool(PHONE.fullmatch(contact) or EMAIL.fullmatch(named.group(2) if named else contact))


def check(form):
    """Returns (code, message) for a parsed form."""
    content, tags = form.get('content', ''), form.get('tags', '[]').strip()
    if not content.strip() and tags in ('', '[]'):
        return INVALID_CONTENT, 'content is empty'
    if len(content) > MAX_CONTENT_LENGTH:
        return INVALID_CONTENT, 'content is longer than %d characters' % MAX_CONTENT_LENGTH
    if not valid_contact(form.get('contact', '')):
        return INVALID_CONTENT, 'contact is neither a phone number nor an e-mail address'
    return OK, 'ok'


def keep(form):
    record = dict(form, received=int(time.time() * 1000))
    with _lock, open(feedback_file(), 'a', encoding='utf-8') as out:
        out.write(json.dumps(record, ensure_ascii=False) + '\n')


def handle(handler):
    if handler.command != 'POST' or handler.path.split('?', 1)[0] != PATH:
        return False
    try:
        form = {k: v[0] for k, v in parse_qs(handler.body().decode('utf-8'), keep_blank_values=True).items()}
    except UnicodeDecodeError:
        handler.reply(200, {'error': FAIL, 'message': 'the form is not UTF-8'})
        return True
    code, message = check(form)
    if code == OK:
        try:
            keep(form)
        except OSError as e:
            code, message = FAIL, 'feedback not kept: ' + str(e)
    handler.reply(200, {'error': code, 'message': message})
    return True
