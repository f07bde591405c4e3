#!/usr/bin/env bash
# Starts the Parse server that the app's cloud sync uses: a private PostgreSQL cluster of this machine
# on 127.0.0.1:54329 and parse-server (config.json) on 127.0.0.1:1337, then waits for /parse/health.
set -euo pipefail
cd "$(dirname "$0")"
run=${TMPDIR:-/tmp}/evliyalar-parse
health=http://127.0.0.1:1337/parse/health
curl -sf "$health" >/dev/null && exit 0

[ -d node_modules ] || npm ci --no-audit --no-fund
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

mkdir -p "$run"
[ "$(id -u)" = 0 ] && chown postgres "$run"
if [ ! -f "$run/pgdata/PG_VERSION" ]; then
  as_pg "$pgbin/initdb" -D "$run/pgdata" -U postgres --auth=trust >/dev/null
fi
if ! as_pg "$pgbin/pg_ctl" -D "$run/pgdata" status >/dev/null; then
  as_pg "$pgbin/pg_ctl" -D "$run/pgdata" -l "$run/pg.log" -w \
    -o "-p 54329 -k $run -c listen_addresses=127.0.0.1" start >/dev/null
fi
as_pg "$pgbin/psql" -h 127.0.0.1 -p 54329 -U postgres -tAc "SELECT 1 FROM pg_database WHERE datname='parse'" | grep -q 1 ||
  as_pg "$pgbin/createdb" -h 127.0.0.1 -p 54329 -U postgres parse

nohup node_modules/.bin/parse-server config.json > "$run/parse.log" 2>&1 &
for _ in $(seq 120); do
  curl -sf "$health" >/dev/null && exit 0
  sleep 0.5
done
echo "parse-server did not start; see $run/parse.log" >&2
exit 1
