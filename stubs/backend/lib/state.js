// Stand-in backend in-memory state: seed data, relation helpers and DTO serializers (shapes of data/api/*.kt).
'use strict';
const { now, iso, DAY, dayStart, randomToken, hashPassword } = require('./util');

const CONFIG = {
  likeLimit: Number(process.env.LIKE_LIMIT || 20), // likes per UTC day for non-VIP users
  signupCoins: Number(process.env.SIGNUP_COINS || 500),
  dailyBonus: 10,
  boostPrice: 100,
  boostMinutes: 30,
  photoSlots: 10,
  freeSlots: 5, // slots 0..4 free, 5..9 VIP only (see ProfilePhotosRow.kt)
  viewsVisibleFree: 3, // profile views a non-VIP user may see
  livekitUrl: process.env.LIVEKIT_URL || 'wss://live.api.example',
};
// plan_days -> price in diamonds (VipPurchaseRequest.plan_days)
const VIP_PLANS = [
  { code: 'week', title: 'VIP на 7 дней', days: 7, price_diamonds: 300, price_coins: 300, price_rub: 299, highlight: false, badge: null },
  { code: 'month', title: 'VIP на 30 дней', days: 30, price_diamonds: 900, price_coins: 900, price_rub: 899, highlight: true, badge: 'Хит' },
  { code: 'quarter', title: 'VIP на 90 дней', days: 90, price_diamonds: 2000, price_coins: 2000, price_rub: 1990, highlight: false, badge: '-25%' },
];
const GIFTS = [
  ['rose', 'Роза', '🌹', 10], ['heart', 'Сердце', '❤️', 20], ['kiss', 'Поцелуй', '💋', 30],
  ['teddy', 'Мишка', '🧸', 45], ['chocolate', 'Шоколад', '🍫', 60], ['cocktail', 'Коктейль', '🍸', 80],
  ['perfume', 'Духи', '🌸', 120], ['ring', 'Кольцо', '💍', 190], ['crown', 'Корона', '👑', 250],
  ['diamond', 'Бриллиант', '💎', 400], ['car', 'Спорткар', '🏎️', 800], ['yacht', 'Яхта', '🛥️', 1500],
].map(([code, title, emoji, price], i) => ({
  id: i + 1, code, title, emoji, image_url: `/media/gifts/${code}.png`, price, is_active: true, sort_order: i + 1,
}));

const S = {}; // the whole mutable state; reset() refills it in place

function nextId(kind) {
  S.seq[kind] = (S.seq[kind] || 0) + 1;
  return S.seq[kind];
}

// ---------- users ----------
function ageOf(u) {
  if (!u.birth_date) return u.age ?? null;
  const b = new Date(u.birth_date + 'T00:00:00Z');
  const n = new Date(now());
  let a = n.getUTCFullYear() - b.getUTCFullYear();
  if (n.getUTCMonth() < b.getUTCMonth() || (n.getUTCMonth() === b.getUTCMonth() && n.getUTCDate() < b.getUTCDate())) a--;
  return a;
}
const isVip = (u) => !!u.vip_until && u.vip_until > now();
const isBoosted = (u) => !!u.boost_until && u.boost_until > now();
const isOnline = (u) => u.seed_online || (S.sockets.get(u.id) || 0) > 0;
const bonusAvailable = (u) => !u.last_bonus_at || u.last_bonus_at < dayStart();
const likesToday = (u) => S.likes.filter((l) => l.from === u.id && l.at >= dayStart()).length;
const activeUser = (id) => { const u = S.users.get(Number(id)); return u && !u.deleted_at ? u : null; };

function createUser(f) {
  const id = nextId('user');
  const salt = randomToken(8);
  const u = {
    id, username: f.username, email: f.email || null, salt, password: hashPassword(f.password, salt),
    first_name: f.first_name || null, last_name: f.last_name || null, birth_date: f.birth_date || null, age: f.age ?? null,
    gender: f.gender || null, bio: f.bio || null, status_text: f.status_text || null,
    smoking: null, alcohol: null, relationship_status: null, religion: null, height_cm: null, education: null, children_attitude: null,
    photos: [], vip_until: null, boost_until: null, coins: 0, seed_online: false, last_seen: now(),
    email_verified: false, identity_verified: false, celebrity_verified: false,
    last_bonus_at: null, deleted_at: null, created_at: now(), likes_back: false,
    ...f.extra,
  };
  S.users.set(id, u);
  return u;
}
function issueToken(u) {
  const t = randomToken();
  S.tokens.set(t, u.id);
  return t;
}

function addPhoto(u, slot, url) {
  const old = u.photos.find((p) => p.slot_index === slot);
  if (old) { old.url = url; old.updated_at = now(); return old; }
  const p = { id: nextId('photo'), slot_index: slot, url, created_at: now(), updated_at: now() };
  u.photos.push(p);
  return p;
}
const avatarOf = (u) => {
  const ps = [...u.photos].sort((a, b) => a.slot_index - b.slot_index);
  return ps.length ? ps[0].url : null;
};

// ---------- relations ----------
const blocked = (a, b) => S.blocks.some((x) => (x.by === a && x.user === b) || (x.by === b && x.user === a));
const blockedByMe = (me, other) => S.blocks.some((x) => x.by === me && x.user === other);
const liked = (from, to) => S.likes.some((l) => l.from === from && l.to === to);
const matchOf = (a, b) => S.matches.find((m) => (m.a === a && m.b === b) || (m.a === b && m.b === a));
const peerOf = (m, me) => (m.a === me ? m.b : m.a);
function ensureMatch(a, b) {
  let m = matchOf(a, b);
  if (!m) { m = { id: nextId('match'), a, b, created_at: now(), last_message_at: null }; S.matches.push(m); }
  return m;
}

function addTx(u, amount, type, description) {
  u.coins += amount;
  const tx = { id: nextId('tx'), user_id: u.id, amount, type, description, created_at: now() };
  S.txs.push(tx);
  return tx;
}

// ---------- serializers ----------
/** UserPhotoDto for slot s (p = the photo there, if any); VIP slots are locked for non-VIP owners. */
function slotDto(s, p, vip) {
  const vipSlot = s >= CONFIG.freeSlots; const locked = vipSlot && !vip;
  return {
    id: p ? p.id : null, slot_index: s, is_vip_slot: vipSlot, url: p ? p.url : null, locked, has_photo: !!p,
    message: locked ? 'Доступно с VIP' : null, created_at: p ? iso(p.created_at) : null, updated_at: p ? iso(p.updated_at) : null,
  };
}
/** UserDto; the owner sees private fields (email, coins, counters) and all 10 photo slots, others see visible photos. */
function userDto(u, viewer) {
  const self = !!viewer && viewer.id === u.id;
  const vip = isVip(u);
  const photos = self
    ? Array.from({ length: CONFIG.photoSlots }, (_, s) => slotDto(s, u.photos.find((x) => x.slot_index === s), vip))
    : u.photos.filter((p) => vip || p.slot_index < CONFIG.freeSlots).sort((a, b) => a.slot_index - b.slot_index).map((p) => slotDto(p.slot_index, p, true));
  const d = {
    id: u.id, username: u.username, first_name: u.first_name, last_name: u.last_name, email: self ? u.email : null,
    age: ageOf(u), birth_date: self ? u.birth_date : null, gender: u.gender, bio: u.bio, status_text: u.status_text,
    smoking: u.smoking, alcohol: u.alcohol, relationship_status: u.relationship_status, religion: u.religion,
    height_cm: u.height_cm, education: u.education, children_attitude: u.children_attitude,
    avatar: avatarOf(u), photos, is_vip: vip, vip_until: vip ? iso(u.vip_until) : null, is_boosted: isBoosted(u),
    is_online: isOnline(u), email_verified: u.email_verified, identity_verified: u.identity_verified,
    celebrity_verified: u.celebrity_verified, last_seen: iso(isOnline(u) ? now() : u.last_seen),
  };
  if (!self) return d;
  const bonus = bonusAvailable(u);
  return Object.assign(d, {
    likes_today: likesToday(u), first_messages_today: firstMessagesToday(u), boost_until: isBoosted(u) ? iso(u.boost_until) : null,
    coins: u.coins, daily_bonus_available: bonus, next_bonus_at: bonus ? null : iso(dayStart() + DAY),
  });
}
/** Short user shapes used by BlockedUserDto / ProfileViewItem. */
const shortUser = (u) => ({
  id: u.id, username: u.username, age: ageOf(u), gender: u.gender, bio: u.bio, avatar: avatarOf(u),
  is_vip: isVip(u), is_boosted: isBoosted(u), is_online: isOnline(u), last_seen: iso(isOnline(u) ? now() : u.last_seen),
});

const giftDto = (g) => (g ? { ...g } : null);
const giftById = (id) => GIFTS.find((g) => g.id === Number(id));
const msgStatus = (m) => (m.read_at ? 'read' : m.delivered_at ? 'delivered' : 'sent');
const messageDto = (m) => ({
  id: m.id, match_id: m.match_id, sender_id: m.sender_id, receiver_id: m.receiver_id, text: m.text,
  created_at: iso(m.created_at), client_msg_id: m.client_msg_id, delivered_at: iso(m.delivered_at),
  read_at: iso(m.read_at), status: msgStatus(m), gift_id: m.gift_id, gift: giftDto(giftById(m.gift_id)),
});
function firstMessagesToday(u) {
  return S.matches.filter((mt) => {
    const first = S.messages.find((m) => m.match_id === mt.id);
    return first && first.sender_id === u.id && first.created_at >= dayStart();
  }).length;
}

function topGifters(sessionId) {
  const agg = new Map();
  for (const g of S.liveGifts) {
    if (g.live_session_id !== sessionId) continue;
    const a = agg.get(g.sender_id) || { user_id: g.sender_id, total_amount: 0, gift_count: 0 };
    a.total_amount += g.price; a.gift_count++;
    agg.set(g.sender_id, a);
  }
  return [...agg.values()].sort((x, y) => y.total_amount - x.total_amount).slice(0, 10).map((a, i) => {
    const u = S.users.get(a.user_id);
    return { rank: i + 1, user_id: a.user_id, username: u ? u.username : '', avatar: u ? avatarOf(u) : null, total_amount: a.total_amount, gift_count: a.gift_count };
  });
}
function liveDto(s, viewer) {
  const h = S.users.get(s.host_user_id);
  return {
    id: s.id, host_user_id: s.host_user_id, host: h ? userDto(h, viewer) : null, host_username: h ? h.username : '',
    host_avatar: h ? avatarOf(h) : null, room_name: s.room_name, title: s.title, status: s.status,
    viewer_count: s.viewers.size, preview_url: s.preview_url, preview_updated_at: iso(s.preview_updated_at),
    started_at: iso(s.started_at), ended_at: iso(s.ended_at), top_gifters: topGifters(s.id),
  };
}
const liveChatDto = (c) => {
  const u = S.users.get(c.sender_id);
  return {
    id: c.id, live_session_id: c.live_session_id, sender_id: c.sender_id, sender_username: u ? u.username : '',
    sender_avatar: u ? avatarOf(u) : null, text: c.text, created_at: iso(c.created_at),
  };
};
const liveGiftDto = (g) => {
  const u = S.users.get(g.sender_id);
  return {
    id: g.id, live_session_id: g.live_session_id, sender_id: g.sender_id, sender_username: u ? u.username : '',
    sender_avatar: u ? avatarOf(u) : null, receiver_id: g.receiver_id, gift_id: g.gift_id, gift: giftDto(giftById(g.gift_id)),
    price: g.price, created_at: iso(g.created_at),
  };
};

// ---------- seed ----------
const FEMALE = ['Анна', 'Мария', 'Елена', 'Ольга', 'Наталья', 'Ирина', 'Светлана', 'Татьяна', 'Юлия', 'Екатерина', 'Дарья', 'Алина', 'Полина', 'София', 'Виктория', 'Кристина', 'Ксения', 'Валерия'];
const MALE = ['Алексей', 'Дмитрий', 'Сергей', 'Андрей', 'Иван', 'Максим', 'Артём', 'Никита', 'Павел', 'Роман', 'Михаил', 'Егор', 'Кирилл', 'Денис', 'Олег', 'Владимир', 'Игорь', 'Антон'];
const LATIN = { А: 'a', Б: 'b', В: 'v', Г: 'g', Д: 'd', Е: 'e', Ё: 'e', Ж: 'zh', З: 'z', И: 'i', Й: 'y', К: 'k', Л: 'l', М: 'm', Н: 'n', О: 'o', П: 'p', Р: 'r', С: 's', Т: 't', У: 'u', Ф: 'f', Х: 'h', Ц: 'ts', Ч: 'ch', Ш: 'sh', Щ: 'sch', Ъ: '', Ы: 'y', Ь: '', Э: 'e', Ю: 'yu', Я: 'ya' };
const translit = (s) => [...s.toUpperCase()].map((c) => LATIN[c] ?? c.toLowerCase()).join('');
const BIOS = [
  'Люблю путешествия и хороший кофе.', 'Ищу человека для долгих прогулок по городу.', 'Фотограф-любитель, снимаю закаты.',
  'Бегаю по утрам, готовлю по вечерам.', 'Книги, кино и настольные игры.', 'Работаю в IT, отдыхаю в горах.',
  'Обожаю собак и джаз.', 'Учусь играть на гитаре.', 'Всегда за спонтанные поездки.', 'Театр, выставки, вкусная еда.',
  'Йога и медитация — мой способ жить.', 'Серьёзные отношения, без игр.',
];
const INTERESTS = ['путешествия', 'музыка', 'спорт', 'кино', 'кулинария', 'искусство', 'танцы', 'книги', 'природа', 'авто', 'фото', 'игры'];
const STATUSES = ['Открыт(а) к общению', 'Ищу вторую половинку', 'Только серьёзно', 'Давай выпьем кофе?', null];
const OPT = {
  smoking: ['never', 'sometimes', 'often'], alcohol: ['never', 'socially', 'often'],
  relationship_status: ['single', 'divorced', 'complicated'], religion: ['none', 'christian', 'muslim', 'buddhist', 'other'],
  education: ['secondary', 'college', 'bachelor', 'master', 'phd'], children_attitude: ['have', 'want', 'dont_want', 'undecided'],
};
const SEED_COUNT = 36;
const SEED_PASSWORD = 'password123';

function seed() {
  for (const k of Object.keys(S)) delete S[k];
  Object.assign(S, {
    seq: {}, users: new Map(), tokens: new Map(), sockets: new Map(), likes: [], passes: [], matches: [],
    favorites: [], blocks: [], reports: [], views: [], messages: [], messageReports: [], userGifts: [], txs: [],
    lives: [], liveChat: [], liveGifts: [], media: new Map(),
  });
  const t = now();
  for (let i = 0; i < SEED_COUNT; i++) {
    const female = i % 2 === 0;
    const first = (female ? FEMALE : MALE)[Math.floor(i / 2) % 18];
    const age = 18 + Math.round((i * 42) / (SEED_COUNT - 1));
    const bd = new Date(t - (age * 365.25 + 30 + (i * 7) % 300) * DAY).toISOString().slice(0, 10);
    const username = `${translit(first)}_${i + 1}`;
    const u = createUser({
      username, email: `${username}@seed.example`, password: SEED_PASSWORD, first_name: first, gender: female ? 'female' : 'male',
      birth_date: bd, bio: `${BIOS[i % BIOS.length]} Интересы: ${INTERESTS[i % 12]}, ${INTERESTS[(i * 5 + 3) % 12]}.`,
      status_text: STATUSES[i % STATUSES.length],
      extra: {
        seed: true, seed_online: i % 3 === 0, last_seen: t - ((i * 37) % 600 + 5) * 60000, coins: 1000,
        vip_until: i % 4 === 0 ? t + 30 * DAY : null, boost_until: i === 5 || i === 22 ? t + 3600000 : null,
        email_verified: i % 2 === 1, identity_verified: i % 5 === 0, celebrity_verified: i === 7,
        likes_back: i % 3 === 1, // likes back whoever likes them -> instant match
        likes_newcomers: i % 7 === 2, // likes every newly registered account
        height_cm: female ? 158 + (i % 20) : 170 + (i % 22), created_at: t - (SEED_COUNT - i) * DAY,
        ...Object.fromEntries(Object.entries(OPT).map(([k, v], j) => [k, v[(i + j) % v.length]])),
      },
    });
    const n = 1 + (i % 3);
    for (let s = 0; s < n; s++) addPhoto(u, s, `/media/seed/${u.id}-${s}.png`);
    if (isVip(u)) addPhoto(u, 5, `/media/seed/${u.id}-5.png`);
  }
  // Two live broadcasts by online VIP hosts, with a little chat history.
  const hosts = [...S.users.values()].filter((u) => u.seed_online && isVip(u)).slice(0, 2);
  hosts.forEach((h, k) => {
    const s = startLiveSession(h, ['Вечерний эфир', 'Болтаем обо всём'][k]);
    s.started_at = t - (10 + k * 5) * 60000;
    s.preview_url = `/media/live/seed-${s.id}.png`;
    s.preview_updated_at = s.started_at;
    const guest = [...S.users.values()].find((u) => u.id !== h.id && !u.seed_online);
    ['Привет всем!', 'Добрый вечер 👋'].forEach((text, j) => S.liveChat.push({
      id: nextId('livechat'), live_session_id: s.id, sender_id: j ? guest.id : h.id, text, created_at: s.started_at + (j + 1) * 60000,
    }));
  });
}
function startLiveSession(host, title) {
  const id = nextId('live');
  const s = {
    id, host_user_id: host.id, room_name: `live_${id}_${randomToken(4)}`, title: title || `Эфир ${host.username}`, status: 'live',
    viewers: new Set(), preview_url: null, preview_updated_at: null, started_at: now(), ended_at: null,
  };
  S.lives.push(s);
  return s;
}

module.exports = {
  S, CONFIG, VIP_PLANS, GIFTS, SEED_PASSWORD, nextId, seed, createUser, issueToken, addPhoto, avatarOf, ageOf, isVip,
  isBoosted, isOnline, bonusAvailable, likesToday, activeUser, blocked, blockedByMe, liked, matchOf, peerOf, ensureMatch,
  addTx, userDto, shortUser, giftDto, giftById, messageDto, topGifters, liveDto, liveChatDto, liveGiftDto, startLiveSession,
};
