#!/usr/bin/env bash
# Starts the app: the news stand-in (stubs/news_server.py) on this machine, then MainActivity
# under Robolectric with the base URL pointed at it (src/start/java/.../StartApp.java).
# Usage: bash start.sh [PORT]
set -eu
cd "$(dirname "$0")"
port=${1:-8765}
mkdir -p target
python3 stubs/news_server.py "$port" 2> target/news_server.log &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Pstart -Dtvmost.baseUrl="http://127.0.0.1:$port/"
