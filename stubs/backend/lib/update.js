// Stand-in update server: the /app/version manifest (UpdateManifest.kt + runtime config) and generated APK-like files.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const { iso, now, fail } = require('./util');
const st = require('./state');

const CURRENT_CODE = 57; // BuildConfig.VERSION_CODE
const CURRENT_NAME = '1.0.56';
const APK_SIZE = Number(process.env.APK_SIZE || 1024 * 1024);
const RELEASES = 'https://updates.example/releases';

const apkCache = new Map();
let apkFiles = new Map(); // version code -> real file given by the admin call ("apk_file")
let manifest = null;
let control = {}; // _http_status, _unpublished, _apk_http_status, _apk_truncate

/** Deterministic pseudo-APK bytes for a version code (zip magic + hash stream), cached. */
function apkBytes(code) {
  code = Number(code);
  if (apkFiles.has(code)) return fs.readFileSync(apkFiles.get(code));
  if (!apkCache.has(code)) {
    const buf = Buffer.alloc(APK_SIZE);
    let h = Buffer.from(`elrilia-match-apk-${code}`);
    for (let off = 0; off < APK_SIZE; off += 32) {
      h = crypto.createHash('sha256').update(h).digest();
      h.copy(buf, off, 0, Math.min(32, APK_SIZE - off));
    }
    Buffer.from([0x50, 0x4b, 0x03, 0x04]).copy(buf, 0);
    apkCache.set(code, buf);
  }
  return apkCache.get(code);
}
const sha256 = (b) => crypto.createHash('sha256').update(b).digest('hex');
/** Version code served by a /releases path, or null (app-latest.apk follows the manifest). */
function codeForPath(p) {
  const m = /^\/releases\/app-(latest|\d+)\.apk$/.exec(p);
  if (!m) return null;
  return m[1] === 'latest' ? manifest.latest_version_code : Number(m[1]);
}
function apkFields(url) {
  let path = null;
  try { path = new URL(url).pathname; } catch { /* not a URL */ }
  const code = path && codeForPath(path);
  if (code == null) return null;
  const b = apkBytes(code);
  return { apk_size_bytes: b.length, apk_sha256: sha256(b) };
}

function defaultManifest() {
  const featured = [...st.S.users.values()].filter((u) => u.seed && st.isVip(u)).slice(0, 4).map((u, i) => ({
    user_id: u.id, username: u.username, avatar_url: st.avatarOf(u), badge: i === 0 ? 'TOP' : 'VIP', priority: 10 - i,
  }));
  const m = {
    latest_version_code: CURRENT_CODE, latest_version_name: CURRENT_NAME, min_supported_version_code: 0, force_update: false,
    apk_url: `${RELEASES}/app-${CURRENT_CODE}.apk`, apk_size_bytes: 0, apk_sha256: null,
    changelog: ['Исправления и улучшения стабильности'], published_at: iso(now()), update_required: false, update_message: null,
    min_supported_version: null,
    feature_flags: {
      show_system_banners: true, show_featured_users: true, show_live_banners: true, show_stickers_store: true,
      show_diamond_packages: true, show_vip_plans: true, enable_live: true, enable_gifts: true, enable_chat_reports: true,
    },
    system_banners: [{
      id: 'welcome', severity: 'info', title: 'Добро пожаловать!', body: 'Заберите ежедневный бонус в кошельке.',
      action_url: null, action_label: null, dismissible: true,
    }],
    featured_users: featured,
    vip_plans: st.VIP_PLANS.map((p) => ({ ...p })),
    live_banners: [{ id: 'live-now', title: 'Эфиры', subtitle: 'Смотрите, кто сейчас в эфире', image_url: '/media/banners/live.png', deeplink: 'app://live' }],
    stickers_catalog: {
      packs: [{ id: 'basic', title: 'Базовые', tier: 'free', price_diamonds: 0, is_premium: false, cover_url: '/media/stickers/basic.png' }],
      items: ['smile', 'heart', 'fire'].map((id) => ({ id, pack_id: 'basic', title: id, image_url: `/media/stickers/${id}.png`, tier: 'free', price_diamonds: 0, is_premium: false })),
    },
    diamond_packages: [[100, 0, 9900], [500, 50, 44900, true], [1200, 200, 99000], [3000, 700, 229000]].map(([d, b, c, hit], i) => ({
      id: `pack_${d}`, title: `${d} алмазов`, diamonds: d, bonus_diamonds: b, price_cents: c, currency: 'RUB', is_hit: !!hit, badge: hit ? 'Хит' : null,
    })),
  };
  return { ...m, ...apkFields(m.apk_url) };
}

/** Merges (or replaces) the manifest; keys starting with "_" and "apk_file" are controls, not manifest fields. */
function setManifest(body, replace = false) {
  if (!body || typeof body !== 'object' || Array.isArray(body)) fail('VALIDATION_ERROR', 'Нужен JSON-объект', 400);
  const fields = {};
  for (const [k, v] of Object.entries(body)) {
    if (k.startsWith('_')) control[k] = v;
    else if (k !== 'apk_file') fields[k] = v;
  }
  const base = replace ? {} : manifest;
  const m = { ...base, ...fields };
  if (m.latest_version_code == null) m.latest_version_code = CURRENT_CODE;
  if (m.latest_version_name == null || (fields.latest_version_code != null && fields.latest_version_name === undefined)) {
    m.latest_version_name = `1.0.${m.latest_version_code - 1}`;
  }
  if (body.apk_file) {
    if (!fs.existsSync(body.apk_file)) fail('VALIDATION_ERROR', `Нет файла ${body.apk_file}`, 400);
    apkFiles.set(Number(m.latest_version_code), body.apk_file);
  }
  if (fields.latest_version_code != null && fields.apk_url === undefined) m.apk_url = `${RELEASES}/app-${m.latest_version_code}.apk`;
  if (m.apk_url == null) m.apk_url = '';
  const computed = apkFields(m.apk_url);
  if (computed) {
    if (!('apk_sha256' in fields)) m.apk_sha256 = computed.apk_sha256;
    if (!('apk_size_bytes' in fields)) m.apk_size_bytes = computed.apk_size_bytes;
  }
  manifest = m;
  return manifest;
}

function resetManifest() {
  apkFiles = new Map();
  control = {};
  manifest = defaultManifest();
  const file = process.env.UPDATE_MANIFEST_FILE;
  if (file) setManifest(JSON.parse(fs.readFileSync(file, 'utf8')));
}

/** GET /app/version body: envelope around the manifest, or a failure when unpublished. */
function manifestResponse() {
  const status = Number(control._http_status) || 200;
  if (control._unpublished) return { status, body: { success: false, message: 'Релиз не опубликован', data: null, error_code: 'NO_RELEASE' } };
  return { status, body: { success: status < 400, message: null, data: manifest, error_code: status < 400 ? null : 'SERVER_ERROR' } };
}

/** Serves /releases/...apk with Content-Length and single-range support; returns false when the path is unknown. */
function serveApk(req, res, path) {
  const code = codeForPath(path);
  if (code == null) return false;
  const forced = Number(control._apk_http_status);
  if (forced >= 400) { res.writeHead(forced, { 'Content-Type': 'text/plain' }); res.end('forced failure'); return true; }
  const buf = apkBytes(code);
  const headers = {
    'Content-Type': 'application/vnd.android.package-archive', 'Accept-Ranges': 'bytes', ETag: `"${sha256(buf).slice(0, 16)}"`,
    'Content-Disposition': `attachment; filename="app-${code}.apk"`,
  };
  const cut = Number(control._apk_truncate);
  // A connection lost mid-download: that many bytes, no Content-Length, then the socket closes.
  if (cut > 0) { res.writeHead(200, headers); res.write(buf.subarray(0, cut), () => res.destroy()); return true; }
  const r = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  let status = 200; let body = buf;
  if (r && (r[1] || r[2])) {
    const start = r[1] ? Number(r[1]) : Math.max(buf.length - Number(r[2]), 0);
    const end = r[1] && r[2] ? Math.min(Number(r[2]), buf.length - 1) : buf.length - 1;
    if (start >= buf.length || start > end) {
      res.writeHead(416, { 'Content-Range': `bytes */${buf.length}` }); res.end(); return true;
    }
    status = 206; body = buf.subarray(start, end + 1);
    headers['Content-Range'] = `bytes ${start}-${end}/${buf.length}`;
  }
  headers['Content-Length'] = body.length;
  res.writeHead(status, headers);
  res.end(req.method === 'HEAD' ? undefined : body);
  return true;
}

module.exports = { resetManifest, setManifest, manifestResponse, serveApk, getManifest: () => manifest, getControl: () => control };
