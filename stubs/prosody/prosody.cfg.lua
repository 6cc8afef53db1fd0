-- Configuration of the real XMPP server (Debian's prosody) for the app's XMPP domain, on this
-- machine only. Start: bash stubs/prosody/start.sh (data under target/prosody).
local dir = debug.getinfo(1, "S").source:match("^@(.*)/") or "."
local here = os.getenv("PROSODY_DIR") or dir .. "/../../target/prosody"
data_path = here .. "/data"
pidfile = here .. "/prosody.pid"
log = { info = here .. "/prosody.log" }
certificates = here .. "/certs"
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

-- Smack 3.2.1 on the app logs in without TLS, by the old iq:auth form.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
offline_store = "internal"

-- mod_plain_conflict.lua lies beside this file.
plugin_paths = { dir }
modules_enabled = { "roster", "saslauth", "legacyauth", "disco", "presence", "message", "iq", "ping", "offline", "posix", "plain_conflict" }
modules_disabled = { "s2s", "tls" }

VirtualHost "star-cloud.xmpp.com"
