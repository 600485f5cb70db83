// Stand-in backend socket.io side: auth, match/live rooms and the pushes SocketManager.kt listens for.
'use strict';
const { Server } = require('socket.io');
const st = require('./state');
const { S } = st;
const { now, iso } = require('./util');

let io = null;
const rooms = { user: (id) => `user:${id}`, match: (id) => `match:${id}`, live: (id) => `live:${id}` };
/** Emits to the union of rooms (each socket gets the event once). */
function push(roomList, event, payload) {
  if (io && roomList.length) io.to(roomList).emit(event, payload);
}

const tokenUser = (t) => {
  if (!t) return null;
  const id = S.tokens.get(String(t).replace(/^(Bearer|Token)\s+/i, '').trim());
  return id ? st.activeUser(id) : null;
};

/** Marks messages delivered (when not yet) and pushes messages_delivered per match to the senders. */
function markDelivered(msgs) {
  const byMatch = new Map();
  const at = now();
  for (const m of msgs) {
    if (m.delivered_at || m.deleted) continue;
    m.delivered_at = at;
    if (!byMatch.has(m.match_id)) byMatch.set(m.match_id, { sender: m.sender_id, receiver: m.receiver_id, ids: [] });
    byMatch.get(m.match_id).ids.push(m.id);
  }
  for (const [matchId, g] of byMatch) {
    push([rooms.user(g.sender), rooms.match(matchId)], 'messages_delivered',
      { match_id: matchId, ids: g.ids, delivered_at: iso(at), receiver_id: g.receiver, reader_id: g.receiver });
  }
}
const deliverPending = (userId) => markDelivered(S.messages.filter((m) => m.receiver_id === userId && !m.delivered_at));
const isConnected = (userId) => (S.sockets.get(userId) || 0) > 0;

function viewersChanged(s) {
  push([rooms.live(s.id)], 'live_viewers', { live_session_id: s.id, viewer_count: s.viewers.size });
}
function leaveLive(socket, sessionId) {
  socket.leave(rooms.live(sessionId));
  socket.data.lives.delete(sessionId);
  const s = S.lives.find((x) => x.id === sessionId);
  const uid = socket.data.userId;
  if (!s || !uid) return;
  // The user stays a viewer while another of their sockets is still in the room.
  const still = [...io.sockets.sockets.values()].some((o) => o !== socket && o.data.userId === uid && o.data.lives.has(sessionId));
  if (!still && s.viewers.delete(uid)) viewersChanged(s);
}

function bindUser(socket, u) {
  if (socket.data.userId) return;
  socket.data.userId = u.id;
  socket.join(rooms.user(u.id));
  S.sockets.set(u.id, (S.sockets.get(u.id) || 0) + 1);
  deliverPending(u.id);
}

function init(servers, log) {
  io = new Server({ cors: { origin: true, credentials: true }, allowEIO3: true, maxHttpBufferSize: 1e6 });
  for (const srv of servers) io.attach(srv);
  // Token from handshake auth (SocketManager.kt: auth = {token}), or query ?token=, or Authorization header.
  io.use((socket, next) => {
    const h = socket.handshake;
    const t = (h.auth && h.auth.token) || h.query.token || h.headers.authorization;
    socket.data.lives = new Set();
    if (!t) return next(); // allowed: join/live_join payloads carry the token as well
    const u = tokenUser(t);
    if (!u) {
      const err = new Error('UNAUTHORIZED');
      err.data = { error_code: 'UNAUTHORIZED', message: 'Недействительный токен' };
      return next(err);
    }
    socket.data.pendingUser = u;
    next();
  });
  io.on('connection', (socket) => {
    if (socket.data.pendingUser) bindUser(socket, socket.data.pendingUser);
    log(`socket connect ${socket.id} user=${socket.data.userId || '-'}`);
    const who = (p) => {
      const u = (p && p.token && tokenUser(p.token)) || (socket.data.userId && st.activeUser(socket.data.userId));
      if (u) bindUser(socket, u);
      return u;
    };
    const reply = (ack, body) => { if (typeof ack === 'function') ack(body); };
    const payloadOf = (p) => (typeof p === 'string' ? (() => { try { return JSON.parse(p); } catch { return {}; } })() : p || {});

    socket.on('join', (raw, ack) => {
      const p = payloadOf(raw);
      const u = who(p);
      const m = S.matches.find((x) => x.id === Number(p.match_id));
      if (!u) return reply(ack, { ok: false, error_code: 'UNAUTHORIZED' });
      if (!m || (m.a !== u.id && m.b !== u.id)) return reply(ack, { ok: false, error_code: 'NOT_FOUND' });
      socket.join(rooms.match(m.id));
      reply(ack, { ok: true, match_id: m.id });
    });
    socket.on('leave', (raw, ack) => {
      const p = payloadOf(raw);
      socket.leave(rooms.match(Number(p.match_id)));
      reply(ack, { ok: true });
    });
    socket.on('live_join', (raw, ack) => {
      const p = payloadOf(raw);
      const u = who(p);
      const s = S.lives.find((x) => x.id === Number(p.live_session_id));
      if (!u) return reply(ack, { ok: false, error_code: 'UNAUTHORIZED' });
      if (!s || s.status !== 'live') return reply(ack, { ok: false, error_code: 'LIVE_NOT_FOUND' });
      socket.join(rooms.live(s.id));
      socket.data.lives.add(s.id);
      if (u.id !== s.host_user_id && !s.viewers.has(u.id)) { s.viewers.add(u.id); viewersChanged(s); }
      else socket.emit('live_viewers', { live_session_id: s.id, viewer_count: s.viewers.size });
      socket.emit('live_top_gifters', { live_session_id: s.id, items: st.topGifters(s.id) });
      reply(ack, { ok: true, live_session_id: s.id, viewer_count: s.viewers.size });
    });
    socket.on('live_leave', (raw, ack) => {
      leaveLive(socket, Number(payloadOf(raw).live_session_id));
      reply(ack, { ok: true });
    });
    socket.on('disconnect', () => {
      for (const id of [...socket.data.lives]) leaveLive(socket, id);
      const uid = socket.data.userId;
      if (uid && S.sockets.has(uid)) {
        const n = S.sockets.get(uid) - 1;
        if (n > 0) S.sockets.set(uid, n);
        else { S.sockets.delete(uid); const u = S.users.get(uid); if (u) u.last_seen = now(); }
      }
      log(`socket disconnect ${socket.id} user=${uid || '-'}`);
    });
  });
  return io;
}

/** Drops every socket (used by /admin/reset: tokens and rooms no longer exist). */
function disconnectAll() { if (io) io.disconnectSockets(true); }
function close() { if (io) io.close(); }

module.exports = { init, push, rooms, markDelivered, deliverPending, isConnected, viewersChanged, disconnectAll, close, tokenUser };
