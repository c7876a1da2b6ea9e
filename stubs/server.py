#!/usr/bin/env python3
"""Stand-in for the three servers the app calls, for runs on this machine only.

Replaces the update server (/update), the sign-in server (/auth: registration by pledge number,
SMS code, login) and the pawnshop's data server (/data: cities, units, pledges, one pledge,
payment), serving the clients, pledges, units and addresses of stubs/data.json. The SMS code is
"sent" by printing it here. The payment page (/pay) is a billing stand-in: it shows the sum due
and never takes a payment.

    python3 stubs/server.py [--port 8089] [--version 1.0] [--file cabinet-1.0.apk]
"""
import argparse
import json
import os
import random
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
lock = threading.Lock()
pending = {}      # phoneId -> (login, password, sms code) until the code is verified
passwords = {}    # login -> password of a verified registration
tokens = {}       # token -> login


def client_by_login(login):
    return next(c for c in DATA['clients'] if c['login'] == login)


def client_pledges(client):
    return [dict(p, client=client['client']) for p in client['pledges']]


def find_pledge_number(number):
    for client in DATA['clients']:
        for pledge in client['pledges']:
            if '%s-%s' % (pledge['unitCode'], pledge['number']) == number:
                return client
    return None


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type='application/json; charset=utf-8'):
        data = (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def error(self, status, text):
        self.answer(status, {'error': text})

    def route(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        with lock:
            if self.command == 'GET' and path == '/update/release':
                return self.answer(200, {'version': self.server.version, 'file': self.server.file})
            if self.command == 'POST' and path.startswith('/auth/'):
                if query.get('organizationGUID') != DATA['organizationGUID']:
                    return self.error(400, 'Неизвестная организация')
                return self.auth(path[len('/auth'):], query)
            if self.command == 'GET' and path.startswith('/data/'):
                return self.data(path[len('/data'):], query)
            if self.command == 'GET' and path.startswith('/pay/'):
                return self.payment_page(path[len('/pay/'):])
        self.error(404, 'Нет такого адреса: ' + path)

    def auth(self, path, query):
        phone_id = query.get('phoneId', '')
        if path == '/v1/registration':
            client = find_pledge_number(query.get('pledgeNumber', ''))
            if client is None:
                return self.error(400, 'Договор с таким номером не найден')
            code = '%04d' % random.randint(0, 9999)
            password = secrets.token_hex(8)
            pending[phone_id] = (client['login'], password, code)
            print('SMS to %s (%s): code %s' % (client['client']['telephone'], phone_id, code), flush=True)
            return self.answer(200, {'login': client['login'], 'password': password})
        if path == '/v1/registration/verify':
            waiting = pending.get(phone_id)
            if waiting is None or waiting[2] != query.get('smsCode'):
                return self.error(400, 'Неверный СМС код')
            del pending[phone_id]
            passwords[waiting[0]] = waiting[1]
            return self.answer(200, {})
        if path == '/v1/login':
            login, password = self.headers.get('login'), self.headers.get('password')
            if not login or passwords.get(login) != password:
                return self.error(400, 'Неверный логин или пароль')
            token = secrets.token_hex(16)
            tokens[token] = login
            return self.answer(200, {'idToken': token})
        self.error(404, 'Нет такого адреса: ' + path)

    def data(self, path, query):
        header = self.headers.get('Authorization', '')
        if not header.startswith('Bearer ') or not header[len('Bearer '):].strip():
            return self.error(401, 'invalid Authorization header')
        login = tokens.get(header[len('Bearer '):].strip())
        if login is None:
            return self.error(401, 'token is invalid')
        pledges = client_pledges(client_by_login(login))
        if path == '/v1/cities':
            return self.answer(200, {'cityDtoList': DATA['addresses']})
        if path == '/v1/units':
            return self.answer(200, {'unitsDto': DATA['units']})
        if path == '/v1/pledges':
            return self.answer(200, {'pledgeDtoList': pledges})
        if path in ('/v1/pledge', '/v1/payment'):
            pledge = next((p for p in pledges if p['GUID'] == query.get('pledgeGUID')), None)
            if pledge is None:
                return self.error(404, 'Залог не найден')
            if path == '/v1/pledge':
                return self.answer(200, pledge)
            host = self.headers.get('Host', '127.0.0.1:%d' % self.server.server_port)
            return self.answer(200, 'http://%s/pay/%s' % (host, pledge['GUID']), 'text/plain; charset=utf-8')
        self.error(404, 'Нет такого адреса: ' + path)

    def payment_page(self, guid):
        for client in DATA['clients']:
            for pledge in client['pledges']:
                if pledge['GUID'] == guid:
                    page = ('<html><head><meta charset="utf-8"><title>Оплата</title></head><body>'
                            '<h2>Оплата по договору № %s-%s</h2><p>К оплате процентов: %s р</p>'
                            '<p>Не оплачено: приём платежей здесь не подключён.</p></body></html>'
                            % (pledge['unitCode'], pledge['number'], pledge['pledgeValue']['debtPercents']))
                    return self.answer(200, page, 'text/html; charset=utf-8')
        self.error(404, 'Залог не найден')

    do_GET = route
    do_POST = route

    def log_message(self, fmt, *args):
        print('%s %s' % (self.address_string(), fmt % args), flush=True)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--version', default='1.0', help='version that /update/release answers')
    parser.add_argument('--file', help='file name that /update/release answers')
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.version = args.version
    server.file = args.file or 'cabinet-%s.apk' % args.version
    print('stub servers on http://127.0.0.1:%d (update, auth, data, pay)' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
