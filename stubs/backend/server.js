// Stand-in for the app's backend server, for local runs and tests: HTTPS + socket.io + update manifest, in-memory state.
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const { execFileSync } = require('child_process');
const { ApiError, readBody, parseMultipart, makePng, clock } = require('./lib/util');
const st = require('./lib/state');
const rt = require('./lib/realtime');
const upd = require('./lib/update');
const api = require('./lib/api');

const PORT = Number(process.env.PORT || 443);
const HOST = process.env.HOST || '127.0.0.1';
const HTTP_PORT = process.env.HTTP_PORT ? Number(process.env.HTTP_PORT) : null; // optional plain-HTTP listener
const CERT_DIR = process.env.CERT_DIR || path.join(__dirname, 'certs');
const ADMIN_TOKEN = process.env.ADMIN_TOKEN || ''; // when set, /admin/* needs header X-Admin-Token
const QUIET = process.env.QUIET === '1';
const HOSTNAMES = ['api.example', 'app-host.example', 'updates.example', 'admin.updates.example'];
const log = (...a) => { if (!QUIET) console.log(new Date().toISOString(), ...a); };

/** Self-signed CA-style cert for all stub hostnames, a PKCS12 trust store and a JVM hosts file. */
function ensureCerts() {
  fs.mkdirSync(CERT_DIR, { recursive: true });
  const f = (n) => path.join(CERT_DIR, n);
  if (!fs.existsSync(f('cert.pem')) || !fs.existsSync(f('key.pem'))) {
    log('generating self-signed certificate in', CERT_DIR);
    const san = 'subjectAltName=DNS:api.example,DNS:app-host.example,DNS:updates.example,DNS:*.updates.example,DNS:localhost,IP:127.0.0.1';
    execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', f('key.pem'), '-out', f('cert.pem'),
      '-days', '3650', '-subj', '/CN=api.example', '-addext', san, '-addext', 'basicConstraints=critical,CA:TRUE'], { stdio: 'ignore' });
    fs.rmSync(f('trust.p12'), { force: true });
  }
  if (!fs.existsSync(f('trust.p12'))) {
    try {
      execFileSync('keytool', ['-importcert', '-noprompt', '-alias', 'stub', '-file', f('cert.pem'), '-keystore', f('trust.p12'),
        '-storetype', 'PKCS12', '-storepass', 'changeit'], { stdio: 'ignore' });
    } catch (e) { log('keytool unavailable, trust.p12 not created:', e.message); }
  }
  fs.writeFileSync(f('hosts'), HOSTNAMES.map((h) => `${HOST} ${h}`).join('\n') + '\n');
  return { key: fs.readFileSync(f('key.pem')), cert: fs.readFileSync(f('cert.pem')) };
}

function reset() {
  rt.disconnectAll();
  clock.offset = 0;
  st.seed();
  upd.resetManifest();
}
api.setResetHook(reset);

function send(res, status, body, headers = {}) {
  const data = Buffer.isBuffer(body) ? body : Buffer.from(JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': data.length, ...headers });
  res.end(data);
}
const envelope = (data, message = null) => ({ success: true, message, data, error_code: null });

const pngCache = new Map();
function serveMedia(req, res, p) {
  const stored = st.S.media.get(p);
  let type = 'image/png'; let data;
  if (stored) ({ type, data } = stored);
  else if (/^\/media\/(?!u\/|live\/(?!seed))[\w./-]+\.png$/.test(p)) {
    // Placeholder image: colours derived from the path; gifts and stickers are smaller.
    if (!pngCache.has(p)) { const small = /\/(gifts|stickers)\//.test(p); pngCache.set(p, makePng(p, small ? 128 : 256, small ? 128 : 256)); }
    data = pngCache.get(p);
  } else return send(res, 404, { success: false, message: 'Нет такого файла', data: null, error_code: 'NOT_FOUND' });
  res.writeHead(200, { 'Content-Type': type, 'Content-Length': data.length, 'Cache-Control': 'public, max-age=3600' });
  res.end(req.method === 'HEAD' ? undefined : data);
}

async function handle(req, res) {
  const url = new URL(req.url, 'https://localhost');
  const p = url.pathname.replace(/\/{2,}/g, '/');
  const host = (req.headers.host || '').split(':')[0];
  const t0 = Date.now();
  res.on('finish', () => log(`${req.method} ${host}${req.url} -> ${res.statusCode} ${Date.now() - t0}ms`));
  if ((req.method === 'GET' || req.method === 'HEAD') && p.startsWith('/media/')) return serveMedia(req, res, p);
  if ((req.method === 'GET' || req.method === 'HEAD') && p.startsWith('/releases/')) {
    if (upd.serveApk(req, res, p)) return;
    return send(res, 404, { success: false, message: 'Нет такого релиза', data: null, error_code: 'NOT_FOUND' });
  }
  if (req.method === 'GET' && (p === '/app/version' || p === '/api/app/version')) {
    const r = upd.manifestResponse();
    return send(res, r.status, r.body, { 'Cache-Control': 'no-store' });
  }
  let r = null; let params = {}; let methodMismatch = false;
  for (const x of api.routes) {
    const m = x.re.exec(p);
    if (!m) continue;
    if (x.method !== req.method) { methodMismatch = true; continue; }
    r = x; x.keys.forEach((k, i) => { params[k] = decodeURIComponent(m[i + 1]); });
    break;
  }
  if (!r) {
    return send(res, methodMismatch ? 405 : 404, { success: false, message: `Нет маршрута ${req.method} ${p}`, data: null, error_code: methodMismatch ? 'METHOD_NOT_ALLOWED' : 'NOT_FOUND' });
  }
  try {
    const ctx = { req, url, query: url.searchParams, params, body: {}, fields: {}, files: {}, host, user: null, token: null };
    if (r.admin && ADMIN_TOKEN && req.headers['x-admin-token'] !== ADMIN_TOKEN) throw new ApiError('FORBIDDEN', 'Нужен X-Admin-Token', 403);
    const raw = await readBody(req);
    const ct = req.headers['content-type'] || '';
    if (/multipart\/form-data/i.test(ct)) {
      const mp = parseMultipart(raw, ct);
      ctx.fields = mp.fields; ctx.files = mp.files; ctx.body = { ...mp.fields };
    } else if (/x-www-form-urlencoded/i.test(ct)) {
      ctx.body = Object.fromEntries(new URLSearchParams(raw.toString('utf8')));
    } else if (raw.length) {
      try { ctx.body = JSON.parse(raw.toString('utf8')); } catch { throw new ApiError('BAD_JSON', 'Некорректный JSON', 400); }
      if (ctx.body === null || typeof ctx.body !== 'object') ctx.body = {};
    }
    if (r.auth) {
      const h = req.headers.authorization || '';
      const token = h.replace(/^(Bearer|Token)\s+/i, '').trim() || url.searchParams.get('token') || '';
      if (!token) throw new ApiError('UNAUTHORIZED', 'Требуется авторизация', 401);
      const uid = st.S.tokens.get(token);
      const user = uid && st.S.users.get(uid);
      if (!user) throw new ApiError('UNAUTHORIZED', 'Сессия недействительна, войдите снова', 401);
      if (user.deleted_at) throw new ApiError('ACCOUNT_DELETED', 'Аккаунт удалён', 401);
      ctx.user = user; ctx.token = token;
    }
    const data = await r.handler(ctx);
    send(res, 200, envelope(data));
  } catch (e) {
    if (e instanceof ApiError) {
      send(res, e.status, { success: false, message: e.message, data: e.data, error_code: e.code });
    } else {
      log('ERROR', e && e.stack);
      send(res, 500, { success: false, message: 'Внутренняя ошибка сервера', data: null, error_code: 'INTERNAL_ERROR' });
    }
  }
}

function main() {
  reset();
  const servers = [https.createServer(ensureCerts(), handle)];
  if (HTTP_PORT) servers.push(http.createServer(handle));
  rt.init(servers, log);
  servers[0].listen(PORT, HOST, () => log(`stub backend on https://${HOST}:${PORT} (hosts: ${HOSTNAMES.join(', ')})`));
  if (HTTP_PORT) servers[1].listen(HTTP_PORT, HOST, () => log(`plain HTTP on http://${HOST}:${HTTP_PORT}`));
  const stop = () => { log('shutting down'); rt.close(); servers.forEach((s) => s.close()); setTimeout(() => process.exit(0), 300).unref(); };
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
}

if (require.main === module) main();
module.exports = { handle, reset };
