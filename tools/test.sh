#!/usr/bin/env bash
# The README's test command: starts the local server (stubs/server/server.py) on a free port,
# builds the app and runs its Robolectric tests against it, then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."

port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
mkdir -p target
python3 stubs/server/server.py "$port" >target/server.log 2>&1 &
server=$!
trap 'kill "$server" 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  python3 -c "import urllib.request,sys; urllib.request.urlopen('http://127.0.0.1:$port/translate_a/single?sl=auto&tl=es&q=ok', timeout=2)" 2>/dev/null && break
  kill -0 "$server" 2>/dev/null || { cat target/server.log; exit 1; }
  sleep 0.2
done

mvn -B test -Dtranslate.server="http://127.0.0.1:$port" "$@"
