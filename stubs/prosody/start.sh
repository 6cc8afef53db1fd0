#!/usr/bin/env bash
# Starts Debian's prosody (apt-get install -y prosody) with stubs/prosody/prosody.cfg.lua for the
# app's XMPP domain on 127.0.0.1:5222, in the background, unless it runs already. Run from the
# project root.
set -e
export PROSODY_DIR="$PWD/target/prosody"
mkdir -p "$PROSODY_DIR/data" "$PROSODY_DIR/certs"
if [ -f "$PROSODY_DIR/prosody.pid" ] && kill -0 "$(cat "$PROSODY_DIR/prosody.pid")" 2>/dev/null; then exit 0; fi
# A prosody the package started with its own configuration holds the port: stop it.
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then service prosody stop >/dev/null 2>&1 || prosodyctl stop >/dev/null 2>&1 || true; sleep 1; fi
nohup prosody -F --config "$PWD/stubs/prosody/prosody.cfg.lua" > "$PROSODY_DIR/stdout.log" 2>&1 &
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start: see $PROSODY_DIR" >&2; cat "$PROSODY_DIR"/*.log >&2; exit 1
