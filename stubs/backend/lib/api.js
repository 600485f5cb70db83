// Stand-in backend REST routes: every endpoint of data/api/ApiService.kt plus the admin calls tests use.
'use strict';
const st = require('./state');
const { S, CONFIG, VIP_PLANS, GIFTS } = st;
const rt = require('./realtime');
const upd = require('./update');
const { fail, now, iso, DAY, dayStart, clock, pick, toInt, idFrom, paginate, randomToken, hashPassword } = require('./util');

const routes = [];
/** Registers a route; ":name" segments become ctx.params.name. Routes need a user unless opts.auth === false. */
function route(method, pattern, handler, opts = {}) {
  const keys = [];
  const re = new RegExp('^' + pattern.replace(/:(\w+)/g, (_, k) => { keys.push(k); return '([^/]+)'; }) + '/?$');
  routes.push({ method, re, keys, handler, auth: opts.auth !== false, admin: pattern.startsWith('/admin') });
}

// ---------- small helpers ----------
const userOr404 = (id) => st.activeUser(id) || fail('USER_NOT_FOUND', 'Пользователь не найден');
const notBlocked = (me, other) => { if (st.blocked(me.id, other.id)) fail('BLOCKED', 'Пользователь недоступен: блокировка'); };
const str = (v, max, name) => {
  if (v === undefined || v === null) return null;
  const s = String(v).trim();
  if (s.length > max) fail('VALIDATION_ERROR', `Поле ${name} длиннее ${max} символов`);
  return s || null;
};
function charge(u, price, type, description) {
  if (u.coins < price) fail('INSUFFICIENT_COINS', 'Недостаточно алмазов', 200, { balance: u.coins, price });
  return st.addTx(u, -price, type, description);
}
function storeUpload(ctx, prefix) {
  const f = ctx.files && (ctx.files.file || Object.values(ctx.files)[0]);
  if (!f || !f.data.length) fail('NO_FILE', 'Файл не передан');
  const d = f.data;
  const magic = d[0] === 0x89 && d[1] === 0x50 ? 'png' : d[0] === 0xff && d[1] === 0xd8 ? 'jpg'
    : d.slice(0, 3).toString() === 'GIF' ? 'gif' : d.slice(8, 12).toString() === 'WEBP' ? 'webp' : null;
  if (!magic && !/^image\//.test(f.type)) fail('INVALID_FILE', 'Файл не похож на изображение');
  const ext = magic || (f.type.split('/')[1] || 'bin').replace(/[^a-z0-9]/g, '');
  const key = `/media/${prefix}/${randomToken(8)}.${ext}`;
  const type = magic ? { png: 'image/png', jpg: 'image/jpeg', gif: 'image/gif', webp: 'image/webp' }[magic] : f.type;
  S.media.set(key, { type, data: d });
  return key;
}
const me = (ctx) => ({ user: st.userDto(ctx.user, ctx.user) });
const myMatches = (u) => S.matches.filter((m) => (m.a === u.id || m.b === u.id) && st.activeUser(st.peerOf(m, u.id)));
/** Messages of a match as `viewer` sees them: no deleted, moderated-hidden or self-reported ones. */
const visibleMessages = (matchId, viewerId) => S.messages.filter((m) => m.match_id === matchId && !m.deleted
  && m.moderation !== 'hidden' && !m.hidden_for.includes(viewerId));
const unreadFor = (u) => S.messages.filter((m) => m.receiver_id === u.id && !m.read_at && !m.deleted && m.moderation !== 'hidden'
  && !m.hidden_for.includes(u.id) && st.activeUser(m.sender_id) && !st.blocked(u.id, m.sender_id));
const walletDto = (u) => ({
  balance: u.coins, daily_bonus_available: st.bonusAvailable(u), daily_bonus_amount: CONFIG.dailyBonus,
  next_bonus_at: st.bonusAvailable(u) ? null : iso(dayStart() + DAY), last_daily_bonus_at: iso(u.last_bonus_at),
});
function createMessage(from, to, match, text, extra = {}) {
  const m = {
    id: st.nextId('message'), match_id: match.id, sender_id: from.id, receiver_id: to.id, text, created_at: now(),
    client_msg_id: null, delivered_at: null, read_at: null, gift_id: null, deleted: false, moderation: null,
    report_pending: false, hidden_for: [], ...extra,
  };
  S.messages.push(m);
  match.last_message_at = m.created_at;
  rt.push([rt.rooms.match(match.id), rt.rooms.user(to.id), rt.rooms.user(from.id)], 'new_message', st.messageDto(m));
  if (rt.isConnected(to.id)) rt.markDelivered([m]);
  return m;
}
function addLike(from, to) {
  if (!st.liked(from.id, to.id)) S.likes.push({ from: from.id, to: to.id, at: now() });
  S.passes = S.passes.filter((p) => !(p.from === from.id && p.to === to.id));
}

const USERNAME_RE = /^[\p{L}\p{N}_.-]{3,32}$/u;
const USERNAME_MSG = 'Имя пользователя: от 3 до 32 букв, цифр или _ . -';
const usernameTaken = (n, exceptId) => [...S.users.values()].some((x) => x.id !== exceptId && !x.deleted_at && x.username.toLowerCase() === n.toLowerCase());

// ---------- health & auth ----------
route('GET', '/health', () => ({ ok: true }), { auth: false });

route('POST', '/auth/register', ({ body: b }) => {
  const username = String(pick(b, 'username') ?? '').trim();
  const email = String(pick(b, 'email') ?? '').trim().toLowerCase();
  const password = pick(b, 'password');
  const confirm = pick(b, 'password_confirm', 'passwordConfirm');
  const birth = pick(b, 'birth_date', 'birthDate');
  const gender = pick(b, 'gender');
  if (!USERNAME_RE.test(username)) fail('VALIDATION_ERROR', USERNAME_MSG);
  if (email && !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) fail('VALIDATION_ERROR', 'Некорректный email');
  if (typeof password !== 'string' || password.length < 6) fail('PASSWORD_TOO_SHORT', 'Пароль должен быть не короче 6 символов');
  if (confirm !== undefined && confirm !== password) fail('PASSWORD_MISMATCH', 'Пароли не совпадают');
  if (gender !== undefined && !['male', 'female', 'other'].includes(gender)) fail('VALIDATION_ERROR', 'Пол: male или female');
  let age = toInt(pick(b, 'age'));
  if (birth !== undefined) {
    if (!/^\d{4}-\d{2}-\d{2}$/.test(birth) || isNaN(Date.parse(birth + 'T00:00:00Z'))) fail('INVALID_BIRTH_DATE', 'Некорректная дата рождения');
    age = st.ageOf({ birth_date: birth });
  }
  if (age !== undefined && (isNaN(age) || age < 18)) fail('UNDERAGE', 'Регистрация доступна с 18 лет');
  if (age > 120) fail('INVALID_BIRTH_DATE', 'Некорректная дата рождения');
  if (usernameTaken(username)) fail('USERNAME_TAKEN', 'Это имя пользователя уже занято');
  if (email && [...S.users.values()].some((u) => !u.deleted_at && u.email === email)) fail('EMAIL_TAKEN', 'Этот email уже зарегистрирован');
  const u = st.createUser({
    username, email: email || null, password, gender, birth_date: birth || null, age: birth ? null : age ?? null,
    first_name: str(pick(b, 'first_name', 'firstName'), 64, 'first_name'), last_name: str(pick(b, 'last_name', 'lastName'), 64, 'last_name'),
  });
  st.addTx(u, CONFIG.signupCoins, 'signup_bonus', 'Приветственный бонус');
  // A few seeded profiles like every newcomer, so "who liked me" is not empty.
  for (const s of S.users.values()) if (s.likes_newcomers && !s.deleted_at) addLike(s, u);
  return { token: st.issueToken(u), user: st.userDto(u, u) };
}, { auth: false });

route('POST', '/auth/login', ({ body: b }) => {
  const login = String(pick(b, 'username', 'email', 'login') ?? '').trim().toLowerCase();
  const password = pick(b, 'password');
  if (!login || typeof password !== 'string') fail('VALIDATION_ERROR', 'Введите логин и пароль');
  const u = [...S.users.values()].find((x) => !x.deleted_at && (x.username.toLowerCase() === login || x.email === login));
  if (!u || u.password !== hashPassword(password, u.salt)) fail('INVALID_CREDENTIALS', 'Неверный логин или пароль');
  return { token: st.issueToken(u), user: st.userDto(u, u) };
}, { auth: false });

route('POST', '/auth/logout', (ctx) => { S.tokens.delete(ctx.token); return { logged_out: true }; });

route('POST', '/auth/email/verification/request', ({ user: u }) => {
  if (!u.email) fail('NO_EMAIL', 'У аккаунта нет email');
  return { email: u.email, sent: !u.email_verified, already_verified: u.email_verified };
});

// ---------- profile ----------
route('GET', '/profiles/me', me);
const OPTION_FIELDS = ['smoking', 'alcohol', 'relationship_status', 'religion', 'education', 'children_attitude'];
const TEXT_FIELDS = { first_name: 64, last_name: 64, bio: 500, status_text: 140 };
route('PUT', '/profiles/me', (ctx) => {
  const u = ctx.user; const f = { ...ctx.body };
  if ('nickname' in f) f.username = f.nickname;
  let changed = 0;
  if ('username' in f) {
    const n = String(f.username ?? '').trim();
    if (!USERNAME_RE.test(n)) fail('VALIDATION_ERROR', USERNAME_MSG);
    if (usernameTaken(n, u.id)) fail('USERNAME_TAKEN', 'Это имя пользователя уже занято');
    u.username = n; changed++;
  }
  for (const [k, max] of Object.entries(TEXT_FIELDS)) if (k in f) { u[k] = str(f[k], max, k); changed++; }
  for (const k of OPTION_FIELDS) if (k in f) { u[k] = str(f[k], 64, k); changed++; }
  if ('height_cm' in f) {
    const h = f.height_cm === null || f.height_cm === '' ? null : Number(f.height_cm);
    if (h !== null && !(h >= 100 && h <= 250)) fail('VALIDATION_ERROR', 'Рост: от 100 до 250 см');
    u.height_cm = h === null ? null : Math.round(h); changed++;
  }
  if ('gender' in f) {
    if (!['male', 'female', 'other', null].includes(f.gender)) fail('VALIDATION_ERROR', 'Пол: male или female');
    u.gender = f.gender; changed++;
  }
  if (!changed) fail('VALIDATION_ERROR', 'Нет полей для обновления');
  return me(ctx);
});

route('POST', '/profiles/avatar', (ctx) => {
  const url = storeUpload(ctx, 'u');
  st.addPhoto(ctx.user, 0, url);
  return { avatar: url, user: st.userDto(ctx.user, ctx.user) };
});
route('POST', '/profiles/photos', (ctx) => {
  const slot = toInt(pick(ctx.fields, 'slot_index', 'slotIndex') ?? 0);
  if (!(slot >= 0 && slot < CONFIG.photoSlots)) fail('VALIDATION_ERROR', `slot_index: от 0 до ${CONFIG.photoSlots - 1}`);
  if (slot >= CONFIG.freeSlots && !st.isVip(ctx.user)) fail('VIP_REQUIRED', 'Дополнительные фото доступны только у VIP-профиля');
  const p = st.addPhoto(ctx.user, slot, storeUpload(ctx, 'u'));
  const user = st.userDto(ctx.user, ctx.user);
  return { photo: user.photos.find((x) => x.id === p.id), user };
});
const ownPhoto = (ctx) => ctx.user.photos.find((p) => p.id === toInt(ctx.params.id)) || fail('NOT_FOUND', 'Фото не найдено');
route('DELETE', '/profiles/photos/:id', (ctx) => {
  const p = ownPhoto(ctx);
  ctx.user.photos = ctx.user.photos.filter((x) => x !== p);
  return me(ctx);
});
route('POST', '/profiles/photos/:id/main', (ctx) => {
  const p = ownPhoto(ctx);
  const cur = ctx.user.photos.find((x) => x.slot_index === 0);
  if (cur && cur !== p) { cur.slot_index = p.slot_index; cur.updated_at = now(); }
  p.slot_index = 0; p.updated_at = now();
  return me(ctx);
});

route('GET', '/profiles', ({ user: u, query: q }) => {
  const gender = q.get('gender') || null;
  const minAge = toInt(q.get('min_age')); const maxAge = toInt(q.get('max_age'));
  const limit = Math.min(Math.max(toInt(q.get('limit')) || 20, 1), 100);
  const page = Math.max(toInt(q.get('page')) || 1, 1);
  const seen = new Set([...S.likes.filter((l) => l.from === u.id), ...S.passes.filter((p) => p.from === u.id)].map((x) => x.to));
  const list = [...S.users.values()].filter((x) => x.id !== u.id && !x.deleted_at && !seen.has(x.id) && !st.blocked(u.id, x.id)
    && (!gender || x.gender === gender) && (minAge === undefined || st.ageOf(x) >= minAge) && (maxAge === undefined || st.ageOf(x) <= maxAge))
    .sort((a, b) => (st.isBoosted(b) - st.isBoosted(a)) || (st.isOnline(b) - st.isOnline(a)) || a.id - b.id);
  return { profiles: list.slice((page - 1) * limit, page * limit).map((x) => st.userDto(x, u)) };
});

// ---------- likes / matches / favorites ----------
const targetOf = (ctx) => userOr404(idFrom(ctx.body, 'to_user_id', 'toUserId', 'user_id', 'userId'));
function like(ctx) {
  const u = ctx.user; const t = targetOf(ctx);
  if (t.id === u.id) fail('CANNOT_LIKE_SELF', 'Нельзя лайкнуть себя');
  notBlocked(u, t);
  const vip = st.isVip(u);
  const remaining = () => (vip ? null : Math.max(CONFIG.likeLimit - st.likesToday(u), 0));
  if (st.liked(u.id, t.id)) {
    const m = st.matchOf(u.id, t.id);
    return { matched: !!m, match_id: m ? m.id : null, remaining: remaining(), already: true, limit_reached: false };
  }
  if (!vip && st.likesToday(u) >= CONFIG.likeLimit) {
    fail('LIKE_LIMIT_REACHED', `Лимит ${CONFIG.likeLimit} лайков в день исчерпан. Оформите VIP для безлимита`, 200,
      { matched: false, match_id: null, remaining: 0, already: false, limit_reached: true });
  }
  addLike(u, t);
  if (t.likes_back) addLike(t, u);
  const m = st.liked(t.id, u.id) ? st.ensureMatch(u.id, t.id) : null;
  return { matched: !!m, match_id: m ? m.id : null, remaining: remaining(), already: false, limit_reached: false };
}
route('POST', '/like', like);

function likers(u) {
  const seen = new Set();
  return S.likes.filter((l) => l.to === u.id).sort((a, b) => b.at - a.at)
    .map((l) => st.activeUser(l.from))
    .filter((x) => x && !seen.has(x.id) && seen.add(x.id) && !st.liked(u.id, x.id) && !st.blocked(u.id, x.id));
}
route('GET', '/who_liked_me', ({ user: u, query }) => {
  const p = paginate(likers(u), query, 20);
  return { items: p.items.map((x) => st.userDto(x, u)), pagination: p.pagination };
});
route('GET', '/who_liked_me/summary', ({ user: u }) => {
  const l = likers(u);
  return { count: l.length, locked: !st.isVip(u), preview_user: l.length ? st.userDto(l[0], u) : null };
});

route('GET', '/matches', ({ user: u, query }) => {
  const list = myMatches(u).sort((a, b) => (b.last_message_at || b.created_at) - (a.last_message_at || a.created_at));
  const p = paginate(list, query, 20);
  const unread = unreadFor(u);
  return {
    items: p.items.map((m) => {
      const peer = S.users.get(st.peerOf(m, u.id));
      const last = visibleMessages(m.id, u.id).pop();
      return {
        match_id: m.id, created_at: iso(m.created_at), last_message_at: iso(m.last_message_at), user: st.userDto(peer, u),
        is_blocked: st.blocked(u.id, peer.id), last_message: last ? st.messageDto(last) : null,
        unread_count: unread.filter((x) => x.match_id === m.id).length,
      };
    }),
    pagination: p.pagination,
  };
});

const favoriteDto = (f, viewer) => ({ id: f.id, created_at: iso(f.created_at), user: st.userDto(S.users.get(f.user), viewer) });
route('GET', '/favorites', ({ user: u, query }) => {
  const list = S.favorites.filter((f) => f.by === u.id && st.activeUser(f.user) && !st.blocked(u.id, f.user)).sort((a, b) => b.created_at - a.created_at);
  const p = paginate(list, query, 20);
  return { items: p.items.map((f) => favoriteDto(f, u)), pagination: p.pagination };
});
route('POST', '/favorites', (ctx) => {
  const u = ctx.user; const t = targetOf(ctx);
  if (t.id === u.id) fail('CANNOT_FAVORITE_SELF', 'Нельзя добавить себя в избранное');
  notBlocked(u, t);
  let f = S.favorites.find((x) => x.by === u.id && x.user === t.id);
  if (!f) { f = { id: st.nextId('favorite'), by: u.id, user: t.id, created_at: now() }; S.favorites.push(f); }
  return favoriteDto(f, u);
});
route('DELETE', '/favorites/:id', ({ user: u, params }) => {
  const n = S.favorites.length;
  S.favorites = S.favorites.filter((f) => !(f.by === u.id && f.user === toInt(params.id)));
  return { removed: S.favorites.length < n };
});

// ---------- block / report / views / account ----------
route('POST', '/block_user', (ctx) => {
  const u = ctx.user; const id = idFrom(ctx.body, 'user_id', 'userId', 'to_user_id', 'toUserId');
  if (id === u.id) fail('CANNOT_BLOCK_SELF', 'Нельзя заблокировать себя');
  if (!S.users.has(id)) fail('USER_NOT_FOUND', 'Пользователь не найден');
  const already = st.blockedByMe(u.id, id);
  if (!already) S.blocks.push({ by: u.id, user: id, at: now() });
  return { user_id: id, already };
});
route('POST', '/unblock_user', (ctx) => {
  const u = ctx.user; const id = idFrom(ctx.body, 'user_id', 'userId', 'to_user_id', 'toUserId');
  const was = st.blockedByMe(u.id, id);
  S.blocks = S.blocks.filter((x) => !(x.by === u.id && x.user === id));
  return { user_id: id, already: !was };
});
route('GET', '/blocked_users', ({ user: u, query }) => {
  const list = S.blocks.filter((x) => x.by === u.id && S.users.has(x.user)).sort((a, b) => b.at - a.at);
  const p = paginate(list, query, 50);
  return { items: p.items.map((x) => ({ ...st.shortUser(S.users.get(x.user)), blocked_at: iso(x.at) })), pagination: p.pagination };
});
route('POST', '/report_user', (ctx) => {
  const u = ctx.user; const t = targetOf(ctx);
  const reason = str(pick(ctx.body, 'reason'), 500, 'reason');
  if (!reason) fail('VALIDATION_ERROR', 'Укажите причину жалобы');
  if (t.id === u.id) fail('CANNOT_REPORT_SELF', 'Нельзя пожаловаться на себя');
  const dup = S.reports.find((r) => r.reporter_id === u.id && r.reported_user_id === t.id && r.status === 'pending');
  const r = dup || { id: st.nextId('report'), reporter_id: u.id, reported_user_id: t.id, reason, status: 'pending', created_at: now() };
  if (!dup) S.reports.push(r);
  return { report: { ...r, created_at: iso(r.created_at) }, duplicate: !!dup };
});
route('POST', '/view_profile', (ctx) => {
  const u = ctx.user; const t = targetOf(ctx);
  if (t.id === u.id) return { recorded: false, dedup: false };
  const last = S.views.filter((v) => v.viewer === u.id && v.viewed === t.id).pop();
  if (last && now() - last.at < 10 * 60000) return { recorded: false, dedup: true };
  S.views.push({ viewer: u.id, viewed: t.id, at: now() });
  return { recorded: true, dedup: false };
});
route('GET', '/profile_views', ({ user: u, query }) => {
  const latest = new Map();
  for (const v of S.views) if (v.viewed === u.id) latest.set(v.viewer, v.at);
  const list = [...latest].filter(([id]) => st.activeUser(id) && !st.blocked(u.id, id)).sort((a, b) => b[1] - a[1]);
  const vip = st.isVip(u);
  const visible = vip ? list : list.slice(0, CONFIG.viewsVisibleFree);
  const p = paginate(visible, query, 30);
  p.pagination.total = list.length; // total counts every viewer; non-VIP users only see the newest few
  p.pagination.pages = Math.ceil(list.length / p.pagination.per_page);
  return {
    items: p.items.map(([id, at]) => ({ ...st.shortUser(S.users.get(id)), viewed_at: iso(at) })), pagination: p.pagination,
    is_vip: vip, locked_count: list.length - visible.length,
  };
});
route('POST', '/delete_account', ({ user: u }) => {
  u.deleted_at = now();
  for (const [t, id] of S.tokens) if (id === u.id) S.tokens.delete(t);
  for (const s of S.lives) if (s.host_user_id === u.id && s.status === 'live') endLive(s);
  return { deleted_at: iso(u.deleted_at), already: false };
});

// ---------- messages ----------
route('POST', '/send_message', (ctx) => {
  const u = ctx.user; const b = ctx.body || {};
  const to = userOr404(idFrom(b, 'to_user_id', 'toUserId', 'receiver_id', 'receiverId', 'user_id', 'userId'));
  const text = String(pick(b, 'text', 'body', 'message') ?? '').trim();
  const cid = pick(b, 'client_msg_id', 'clientMsgId') ?? null;
  if (!text) fail('VALIDATION_ERROR', 'Пустое сообщение');
  if (text.length > 2000) fail('VALIDATION_ERROR', 'Сообщение длиннее 2000 символов');
  if (to.id === u.id) fail('VALIDATION_ERROR', 'Нельзя написать себе');
  notBlocked(u, to);
  const match = st.matchOf(u.id, to.id) || fail('NOT_MATCHED', 'Сначала нужно совпадение — поставьте лайк');
  const dup = cid && S.messages.find((m) => m.sender_id === u.id && m.client_msg_id === String(cid));
  const m = dup || createMessage(u, to, match, text, { client_msg_id: cid == null ? null : String(cid) });
  return { message: st.messageDto(m), match_id: match.id };
});
route('GET', '/messages/:id', ({ user: u, params, query }) => {
  const peer = S.users.get(toInt(params.id)) || fail('USER_NOT_FOUND', 'Пользователь не найден');
  const match = st.matchOf(u.id, peer.id);
  const all = match ? visibleMessages(match.id, u.id) : [];
  rt.markDelivered(all.filter((m) => m.receiver_id === u.id));
  const p = paginate([...all].reverse(), query, 50); // page 1 = newest messages, returned oldest first
  const isBlocked = st.blocked(u.id, peer.id);
  return { items: p.items.reverse().map(st.messageDto), pagination: p.pagination, is_blocked: isBlocked, blocked: isBlocked, match_id: match ? match.id : null };
});
route('POST', '/messages/:id/read', ({ user: u, params }) => {
  const peerId = toInt(params.id);
  const match = st.matchOf(u.id, peerId);
  const list = match ? S.messages.filter((m) => m.match_id === match.id && m.receiver_id === u.id && !m.read_at && !m.deleted) : [];
  if (!list.length) return { updated: 0, ids: [], read_at: null };
  const at = now();
  for (const m of list) { m.read_at = at; m.delivered_at = m.delivered_at || at; }
  const ids = list.map((m) => m.id);
  rt.push([rt.rooms.user(peerId), rt.rooms.match(match.id)], 'messages_read', { match_id: match.id, ids, reader_id: u.id, read_at: iso(at) });
  return { updated: ids.length, ids, read_at: iso(at) };
});
route('GET', '/unread', ({ user: u }) => {
  const by = new Map();
  for (const m of unreadFor(u)) {
    const e = by.get(m.sender_id) || { user_id: m.sender_id, match_id: m.match_id, count: 0 };
    e.count++; by.set(m.sender_id, e);
  }
  const items = [...by.values()];
  return { total: items.reduce((s, e) => s + e.count, 0), dialogs: items.length, by_peer: Object.fromEntries(items.map((e) => [e.user_id, e.count])), items };
});
route('GET', '/chat/stats', ({ user: u }) => {
  const unread = unreadFor(u);
  return {
    chat_count: myMatches(u).filter((m) => !st.blocked(u.id, st.peerOf(m, u.id))).length,
    unread_total: unread.length, unread_dialogs: new Set(unread.map((m) => m.sender_id)).size,
  };
});
const messageOr404 = (id) => S.messages.find((m) => m.id === toInt(id) && !m.deleted) || fail('NOT_FOUND', 'Сообщение не найдено', 404);
const participants = (m) => [rt.rooms.match(m.match_id), rt.rooms.user(m.sender_id), rt.rooms.user(m.receiver_id)];
const moderationPayload = (m) => ({ id: m.id, match_id: m.match_id, sender_id: m.sender_id, receiver_id: m.receiver_id });
route('DELETE', '/messages/:id', ({ user: u, params }) => {
  const m = messageOr404(params.id);
  if (m.sender_id !== u.id) fail('NOT_OWNER', 'Можно удалить только своё сообщение', 403);
  if (m.moderation === 'hidden' || m.report_pending) fail('LOCKED_BY_MODERATION', 'Сообщение под модерацией — удаление недоступно', 423);
  m.deleted = true;
  rt.push(participants(m), 'message_deleted', moderationPayload(m));
  return { id: m.id, deleted: true };
});
route('POST', '/messages/:id/report', ({ user: u, params, body }) => {
  const m = messageOr404(params.id);
  if (m.sender_id === u.id) fail('CANNOT_REPORT_OWN', 'Нельзя пожаловаться на своё сообщение', 400);
  if (m.receiver_id !== u.id) fail('FORBIDDEN', 'Нет доступа к сообщению', 403);
  const dup = S.messageReports.some((r) => r.message_id === m.id && r.reporter_id === u.id);
  if (!dup) S.messageReports.push({ id: st.nextId('msgreport'), message_id: m.id, reporter_id: u.id, reason: str(pick(body, 'reason'), 500, 'reason') || 'user_report', created_at: now() });
  m.report_pending = true;
  if (!m.hidden_for.includes(u.id)) m.hidden_for.push(u.id);
  rt.push([rt.rooms.user(u.id)], 'message_hidden', moderationPayload(m));
  return { id: m.id, reported: true, hidden: true, duplicate: dup };
});

// ---------- gifts, wallet, purchases ----------
route('GET', '/gifts', () => ({ gifts: GIFTS.filter((g) => g.is_active).map(st.giftDto) }));
route('POST', '/send_gift', (ctx) => {
  const u = ctx.user; const b = ctx.body || {};
  const to = userOr404(idFrom(b, 'receiver_id', 'receiverId', 'to_user_id', 'toUserId', 'user_id', 'userId'));
  const gift = st.giftById(pick(b, 'gift_id', 'giftId')) || fail('GIFT_NOT_FOUND', 'Подарок не найден');
  if (to.id === u.id) fail('CANNOT_GIFT_SELF', 'Нельзя подарить подарок себе');
  notBlocked(u, to);
  charge(u, gift.price, 'gift_sent', `Подарок «${gift.title}» для ${to.username}`);
  const ug = { id: st.nextId('usergift'), sender_id: u.id, receiver_id: to.id, gift_id: gift.id, created_at: now() };
  S.userGifts.push(ug);
  const match = st.matchOf(u.id, to.id);
  const msg = match ? createMessage(u, to, match, `${gift.emoji} ${gift.title}`, { gift_id: gift.id }) : null;
  return { balance: u.coins, gift: st.giftDto(gift), user_gift: userGiftDto(ug), message: msg ? st.messageDto(msg) : null, match_id: match ? match.id : null };
});
const userGiftDto = (g) => ({
  id: g.id, sender_id: g.sender_id, receiver_id: g.receiver_id, gift_id: g.gift_id, created_at: iso(g.created_at),
  gift: st.giftDto(st.giftById(g.gift_id)), sender_username: S.users.get(g.sender_id).username, is_anonymous: false,
});
route('GET', '/users/:id/gifts', ({ params, query }) => {
  const target = S.users.get(toInt(params.id)) || fail('USER_NOT_FOUND', 'Пользователь не найден');
  const list = S.userGifts.filter((g) => g.receiver_id === target.id).sort((a, b) => b.created_at - a.created_at);
  const summary = new Map();
  for (const g of list) {
    const gift = st.giftById(g.gift_id);
    const s = summary.get(gift.code) || { code: gift.code, title: gift.title, emoji: gift.emoji, image_url: gift.image_url, count: 0 };
    s.count++; summary.set(gift.code, s);
  }
  const p = paginate(list, query, 30);
  return { items: p.items.map(userGiftDto), pagination: p.pagination, user_id: target.id, summary: [...summary.values()].sort((a, b) => b.count - a.count) };
});
route('GET', '/wallet', ({ user: u }) => walletDto(u));
route('GET', '/wallet/history', ({ user: u, query }) => {
  const p = paginate(S.txs.filter((t) => t.user_id === u.id).reverse(), query, 30);
  return { items: p.items.map((t) => ({ id: t.id, amount: t.amount, type: t.type, description: t.description, created_at: iso(t.created_at) })), pagination: p.pagination, balance: u.coins };
});
route('POST', '/daily_bonus', ({ user: u }) => {
  if (!st.bonusAvailable(u)) fail('BONUS_ALREADY_CLAIMED', 'Бонус уже получен сегодня', 200, { ...walletDto(u), granted: 0 });
  u.last_bonus_at = now();
  st.addTx(u, CONFIG.dailyBonus, 'daily_bonus', 'Ежедневный бонус');
  return { ...walletDto(u), granted: CONFIG.dailyBonus };
});
route('POST', '/dev/add_coins', ({ user: u, body }) => {
  if (process.env.DEV_TOPUP === '0') fail('FORBIDDEN', 'Пополнение для разработки отключено');
  const amount = toInt(pick(body, 'amount'));
  if (!(amount > 0 && amount <= 100000)) fail('VALIDATION_ERROR', 'amount: от 1 до 100000');
  st.addTx(u, amount, 'dev_topup', 'Тестовое пополнение');
  return { balance: u.coins, granted: amount };
});
route('POST', '/buy_vip', ({ user: u, body }) => {
  const days = toInt(pick(body, 'plan_days', 'planDays') ?? 7);
  const plan = VIP_PLANS.find((p) => p.days === days) || fail('INVALID_PLAN', `Нет тарифа на ${days} дн. Доступно: ${VIP_PLANS.map((p) => p.days).join(', ')}`);
  charge(u, plan.price_diamonds, 'vip_purchase', plan.title);
  u.vip_until = Math.max(now(), u.vip_until || 0) + plan.days * DAY;
  return { user: st.userDto(u, u), vip_until: iso(u.vip_until) };
});
route('POST', '/buy_boost', ({ user: u }) => {
  charge(u, CONFIG.boostPrice, 'boost_purchase', `Буст на ${CONFIG.boostMinutes} минут`);
  u.boost_until = Math.max(now(), u.boost_until || 0) + CONFIG.boostMinutes * 60000;
  return { user: st.userDto(u, u), boost_until: iso(u.boost_until) };
});

// ---------- live ----------
const liveOr404 = (id) => S.lives.find((s) => s.id === toInt(id)) || fail('LIVE_NOT_FOUND', 'Эфир не найден');
const liveOnAir = (id) => { const s = liveOr404(id); if (s.status !== 'live') fail('LIVE_ENDED', 'Эфир завершён'); return s; };
const tokenData = (s, u) => {
  const host = s.host_user_id === u.id;
  return { session: st.liveDto(s, u), livekit_url: CONFIG.livekitUrl, token: `lk_${host ? 'pub' : 'sub'}_${s.room_name}_${u.id}_${randomToken(12)}`, can_publish: host };
};
function endLive(s) {
  s.status = 'ended'; s.ended_at = now();
  rt.push([rt.rooms.live(s.id)], 'live_ended', { session_id: s.id, live_session_id: s.id, ended_at: iso(s.ended_at) });
  s.viewers.clear();
}
route('GET', '/live/active', ({ user: u }) => ({
  items: S.lives.filter((s) => s.status === 'live' && st.activeUser(s.host_user_id) && !st.blocked(u.id, s.host_user_id))
    .sort((a, b) => b.viewers.size - a.viewers.size || b.started_at - a.started_at).map((s) => st.liveDto(s, u)),
}));
route('POST', '/live/start', ({ user: u, body }) => {
  if (!st.isVip(u)) fail('VIP_REQUIRED', 'Эфиры доступны только с VIP');
  const title = str(pick(body, 'title'), 100, 'title');
  const s = S.lives.find((x) => x.host_user_id === u.id && x.status === 'live') || st.startLiveSession(u, title);
  return tokenData(s, u);
});
route('POST', '/live/:id/join', ({ user: u, params }) => {
  const s = liveOnAir(params.id);
  notBlocked(u, S.users.get(s.host_user_id));
  if (s.host_user_id !== u.id && !s.viewers.has(u.id)) { s.viewers.add(u.id); rt.viewersChanged(s); }
  return tokenData(s, u);
});
route('GET', '/live/:id', ({ user: u, params }) => {
  const s = liveOr404(params.id);
  return { session: st.liveDto(s, u), livekit_url: CONFIG.livekitUrl, messages: S.liveChat.filter((c) => c.live_session_id === s.id).slice(-100).map(st.liveChatDto) };
});
route('POST', '/live/:id/stop', ({ user: u, params }) => {
  const s = liveOr404(params.id);
  if (s.host_user_id !== u.id) fail('NOT_HOST', 'Завершить эфир может только ведущий');
  const already = s.status !== 'live';
  if (!already) endLive(s);
  const gifts = S.liveGifts.filter((g) => g.live_session_id === s.id);
  return {
    session_id: s.id, status: s.status, ended_at: iso(s.ended_at), already, duration_sec: Math.round((s.ended_at - s.started_at) / 1000),
    gifts_count: gifts.length, gifts_total: gifts.reduce((a, g) => a + g.price, 0),
  };
});
route('POST', '/live/:id/chat', ({ user: u, params, body }) => {
  const s = liveOnAir(params.id);
  notBlocked(u, S.users.get(s.host_user_id));
  const text = String(pick(body, 'text', 'body', 'message') ?? '').trim();
  if (!text) fail('VALIDATION_ERROR', 'Пустое сообщение');
  if (text.length > 300) fail('VALIDATION_ERROR', 'Сообщение длиннее 300 символов');
  const c = { id: st.nextId('livechat'), live_session_id: s.id, sender_id: u.id, text, created_at: now() };
  S.liveChat.push(c);
  rt.push([rt.rooms.live(s.id)], 'live_chat_message', st.liveChatDto(c));
  return { message: st.liveChatDto(c) };
});
route('POST', '/live/:id/gift', ({ user: u, params, body }) => {
  const s = liveOnAir(params.id);
  const gift = st.giftById(pick(body, 'gift_id', 'giftId')) || fail('GIFT_NOT_FOUND', 'Подарок не найден');
  if (s.host_user_id === u.id) fail('CANNOT_GIFT_SELF', 'Ведущий не может дарить подарки себе');
  const host = S.users.get(s.host_user_id);
  notBlocked(u, host);
  charge(u, gift.price, 'live_gift', `Подарок «${gift.title}» в эфире ${host.username}`);
  const g = { id: st.nextId('livegift'), live_session_id: s.id, sender_id: u.id, receiver_id: host.id, gift_id: gift.id, price: gift.price, created_at: now() };
  S.liveGifts.push(g);
  S.userGifts.push({ id: st.nextId('usergift'), sender_id: u.id, receiver_id: host.id, gift_id: gift.id, created_at: g.created_at });
  const top = st.topGifters(s.id);
  rt.push([rt.rooms.live(s.id)], 'live_gift', st.liveGiftDto(g));
  rt.push([rt.rooms.live(s.id)], 'live_top_gifters', { live_session_id: s.id, items: top });
  return { live_gift: st.liveGiftDto(g), gift: st.giftDto(gift), balance: u.coins, top_gifters: top };
});
route('POST', '/live/:id/preview', (ctx) => {
  const s = liveOnAir(ctx.params.id);
  if (s.host_user_id !== ctx.user.id) fail('NOT_HOST', 'Превью загружает только ведущий');
  s.preview_url = storeUpload(ctx, 'live');
  s.preview_updated_at = now();
  return { session: st.liveDto(s, ctx.user) };
});

// ---------- admin (for tests; no user token) ----------
const A = { auth: false };
let resetHook = () => {};
route('POST', '/admin/reset', () => { resetHook(); return { reset: true, users: S.users.size }; }, A);
route('GET', '/admin/update-manifest', () => ({ manifest: upd.getManifest(), control: upd.getControl() }), A);
route('POST', '/admin/update-manifest', ({ body }) => upd.setManifest(body, false), A);
route('PUT', '/admin/update-manifest', ({ body }) => upd.setManifest(body, true), A);
route('DELETE', '/admin/update-manifest', () => { upd.resetManifest(); return upd.getManifest(); }, A);
route('POST', '/admin/messages/:id/moderate', ({ params, body }) => {
  const m = S.messages.find((x) => x.id === toInt(params.id)) || fail('NOT_FOUND', 'Сообщение не найдено', 404);
  const action = String(pick(body, 'action') || '');
  const ev = { hide: 'message_hidden', delete: 'message_deleted', restore: 'message_restored' }[action];
  if (!ev) fail('VALIDATION_ERROR', 'action: hide | delete | restore', 400);
  if (action === 'hide') m.moderation = 'hidden';
  if (action === 'delete') { m.deleted = true; m.moderation = 'deleted'; }
  if (action === 'restore') { m.deleted = false; m.moderation = null; m.report_pending = false; m.hidden_for = []; }
  rt.push(participants(m), ev, moderationPayload(m));
  return { ...st.messageDto(m), moderation: m.moderation, deleted: m.deleted };
}, A);
const findUser = (b) => {
  const id = toInt(pick(b, 'user_id', 'id'));
  const name = String(pick(b, 'username') ?? '').toLowerCase();
  return [...S.users.values()].find((u) => u.id === id || (name && u.username.toLowerCase() === name)) || fail('USER_NOT_FOUND', 'Пользователь не найден', 404);
};
const adminUser = (u) => ({ user: st.userDto(u, u), seed: !!u.seed, likes_back: u.likes_back, likes_newcomers: !!u.likes_newcomers, deleted_at: iso(u.deleted_at) });
route('POST', '/admin/token', ({ body }) => { const u = findUser(body); return { token: st.issueToken(u), user: st.userDto(u, u) }; }, A);
route('POST', '/admin/users/:id', ({ params, body: b }) => {
  const u = findUser({ id: params.id });
  if (b.coins !== undefined) st.addTx(u, toInt(b.coins) - u.coins, 'admin_adjust', 'Корректировка администратором');
  if (b.vip_days !== undefined) u.vip_until = toInt(b.vip_days) > 0 ? now() + toInt(b.vip_days) * DAY : null;
  if (b.boost_minutes !== undefined) u.boost_until = toInt(b.boost_minutes) > 0 ? now() + toInt(b.boost_minutes) * 60000 : null;
  if (b.is_online !== undefined) u.seed_online = !!b.is_online;
  for (const k of ['email_verified', 'identity_verified', 'celebrity_verified', 'likes_back', 'likes_newcomers']) if (b[k] !== undefined) u[k] = !!b[k];
  if (b.reset_daily_bonus) u.last_bonus_at = null;
  return adminUser(u);
}, A);
route('POST', '/admin/clock', ({ body }) => {
  if (body.offset_ms !== undefined) clock.offset = Number(body.offset_ms) || 0;
  if (body.advance_ms !== undefined) clock.offset += Number(body.advance_ms) || 0;
  return { now: iso(now()), offset_ms: clock.offset };
}, A);
module.exports = { routes, setResetHook: (f) => { resetHook = f; } };
