#!/usr/bin/env bash
# Starts the stand-in backend (stubs/backend) in the background if it is not already answering; "./start.sh stop" stops it.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-443}"
HOST="${HOST:-127.0.0.1}"
URL="https://${HOST}:${PORT}/health"
up() { curl -ksf --max-time 2 "$URL" >/dev/null 2>&1; }

if [ "${1:-}" = "stop" ]; then
  if [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; then
    kill "$(cat server.pid)" && echo "stopped pid $(cat server.pid)"
  else
    echo "not running (no live server.pid)"
  fi
  rm -f server.pid
  exit 0
fi

[ -d node_modules ] || npm ci --no-audit --no-fund >/dev/null
if up; then echo "already answering at $URL"; exit 0; fi
nohup node server.js >>server.log 2>&1 &
echo $! >server.pid
for _ in $(seq 1 60); do
  if up; then echo "started pid $(cat server.pid), answering at $URL (log: $(pwd)/server.log)"; exit 0; fi
  if ! kill -0 "$(cat server.pid)" 2>/dev/null; then echo "server exited; see server.log" >&2; tail -20 server.log >&2; exit 1; fi
  sleep 0.5
done
echo "server did not answer at $URL within 30s; see server.log" >&2
exit 1
