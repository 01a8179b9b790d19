#!/usr/bin/env bash
# Starts (start) or stops (stop) a throwaway PostgreSQL cluster on 127.0.0.1:${PGPORT:-5432}
# with the superuser postgres / postgres, for the tests and for trying the programs by hand.
set -euo pipefail
bin=$(dirname "$(readlink -f "$(command -v initdb || ls /usr/lib/postgresql/*/bin/initdb | tail -n 1)")")
dir=${PGDATA_DIR:-/tmp/cytodx-pg}
port=${PGPORT:-5432}
as_pg() { if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "$*"; else bash -c "$*"; fi; }
case "${1:-start}" in
  start)
    if [ ! -s "$dir/PG_VERSION" ]; then
      mkdir -p "$dir"; [ "$(id -u)" = 0 ] && chown postgres "$dir"
      echo postgres > /tmp/cytodx-pgpass; chmod 644 /tmp/cytodx-pgpass
      as_pg "$bin/initdb -D $dir -U postgres --auth=scram-sha-256 --pwfile=/tmp/cytodx-pgpass" >/dev/null
    fi
    as_pg "$bin/pg_ctl -D $dir status" >/dev/null 2>&1 && exit 0
    as_pg "$bin/pg_ctl -D $dir -o \"-c listen_addresses=127.0.0.1 -p $port -k /tmp\" -l $dir/server.log -w start" >/dev/null
    ;;
  stop)
    as_pg "$bin/pg_ctl -D $dir -m fast -w stop" >/dev/null || true
    ;;
esac
