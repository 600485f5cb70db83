# Sourced by tools/test.sh and tools/start.sh: installs what a clean machine lacks (Debian's aapt and
# framework-res) and starts the stub backend (stubs/backend) if it isn't answering.
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
bash stubs/backend/start.sh >&2
