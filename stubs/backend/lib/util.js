// Stand-in backend helpers: envelope errors, clock, body/multipart parsing, PNG and paging utilities.
'use strict';
const crypto = require('crypto');
const zlib = require('zlib');

/** Thrown by handlers; becomes { success:false, error_code, message, data } with the given HTTP status. */
class ApiError extends Error {
  constructor(code, message, status = 200, data = null) {
    super(message || code);
    this.code = code;
    this.status = status;
    this.data = data;
  }
}
const fail = (code, message, status, data) => { throw new ApiError(code, message, status, data); };

// Server clock, shiftable by POST /admin/clock so "once a day" rules can be tested.
const clock = { offset: 0 };
const now = () => Date.now() + clock.offset;
const iso = (t) => (t == null ? null : new Date(t).toISOString());
const DAY = 86400000;
const dayStart = (t = now()) => Math.floor(t / DAY) * DAY; // UTC midnight

/** First present (non-undefined, non-null) value among several alternative keys of a body. */
function pick(obj, ...keys) {
  for (const k of keys) if (obj && obj[k] !== undefined && obj[k] !== null) return obj[k];
  return undefined;
}
function toInt(v) {
  if (v === undefined || v === null || v === '') return undefined;
  const n = Number(v);
  return Number.isInteger(n) ? n : NaN;
}
/** Reads an id from any of the keys; fails with VALIDATION_ERROR when absent or not a positive integer. */
function idFrom(body, ...keys) {
  const n = toInt(pick(body, ...keys));
  if (!(n > 0)) fail('VALIDATION_ERROR', `Нужен параметр ${keys[0]}`);
  return n;
}

/** Pages a list: page starts at 1; returns { items, pagination } shaped like PageMeta. */
function paginate(list, query, defPer = 20) {
  const perPage = Math.min(Math.max(toInt(query.get('per_page')) || defPer, 1), 200);
  const page = Math.max(toInt(query.get('page')) || 1, 1);
  const total = list.length;
  return {
    items: list.slice((page - 1) * perPage, page * perPage),
    pagination: { page, per_page: perPage, total, pages: Math.ceil(total / perPage) },
  };
}

function readBody(req, limit = 20 * 1024 * 1024) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    let size = 0;
    req.on('data', (c) => {
      size += c.length;
      if (size > limit) { reject(new ApiError('PAYLOAD_TOO_LARGE', 'Слишком большой запрос', 413)); req.destroy(); } else chunks.push(c);
    });
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}

/** Minimal multipart/form-data parser: returns { fields: {name: string}, files: {name: {filename, type, data}} }. */
function parseMultipart(buf, contentType) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/i.exec(contentType || '');
  if (!m) fail('VALIDATION_ERROR', 'multipart без boundary', 400);
  const delim = Buffer.from('--' + (m[1] || m[2]).trim());
  const out = { fields: {}, files: {} };
  let pos = buf.indexOf(delim);
  while (pos >= 0) {
    const start = pos + delim.length;
    if (buf.slice(start, start + 2).toString() === '--') break;
    const next = buf.indexOf(delim, start);
    if (next < 0) break;
    const part = buf.slice(start + 2, next - 2); // skip CRLF after delimiter and before the next one
    const sep = part.indexOf('\r\n\r\n');
    if (sep >= 0) {
      const head = part.slice(0, sep).toString('utf8');
      const data = part.slice(sep + 4);
      const name = (/name="([^"]*)"/i.exec(head) || [])[1];
      const filename = (/filename="([^"]*)"/i.exec(head) || [])[1];
      const type = ((/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1] || '').trim();
      if (name !== undefined) {
        if (filename !== undefined) out.files[name] = { filename, type, data };
        else out.fields[name] = data.toString('utf8');
      }
    }
    pos = next;
  }
  return out;
}

// ---- PNG placeholders ----
const CRC = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
function crc32(b) {
  let c = 0xffffffff;
  for (const x of b) c = CRC[(c ^ x) & 0xff] ^ (c >>> 8);
  return (c ^ 0xffffffff) >>> 0;
}
function chunk(type, data) {
  const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
  const td = Buffer.concat([Buffer.from(type), data]);
  const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(td));
  return Buffer.concat([len, td, crc]);
}
/** Colour pair derived from a string, so every image path gets its own look. */
function colorsFor(seed) {
  const h = crypto.createHash('sha256').update(String(seed)).digest();
  return [[h[0], h[1], h[2]], [h[3], h[4], h[5]]];
}
/** A w×h RGB PNG with a vertical gradient between two colours (solid when both are equal). */
function makePng(seed, w = 256, h = 256) {
  const [a, b] = colorsFor(seed);
  const raw = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) {
    const t = h > 1 ? y / (h - 1) : 0;
    const rgb = a.map((v, i) => Math.round(v + (b[i] - v) * t));
    const row = y * (w * 3 + 1);
    for (let x = 0; x < w; x++) raw.set(rgb, row + 1 + x * 3);
  }
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4);
  ihdr[8] = 8; ihdr[9] = 2; // 8-bit truecolour
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0)),
  ]);
}

const randomToken = (n = 24) => crypto.randomBytes(n).toString('hex');
const hashPassword = (pw, salt) => crypto.createHash('sha256').update(salt + ':' + pw).digest('hex');

module.exports = {
  ApiError, fail, clock, now, iso, DAY, dayStart, pick, toInt, idFrom, paginate,
  readBody, parseMultipart, makePng, randomToken, hashPassword,
};
