#!/usr/bin/env bash
# Drops and creates the old (CytoDx 1.1/1.2, "cyto") and the new (CytoDx 2.2, "cytodx") databases on a
# PostgreSQL server from config/sql/old_cyto_schema.sql and config/sql/new_cytodx_schema.sql, then makes
# the common storage folder each database names in its dbschema (emptied when it lies under /tmp/).
#
# Server: PGHOST (127.0.0.1), PGPORT (5432), PGUSER (postgres), PGPASSWORD (postgres).
# Optional: OLD_DB_NAME (cyto), NEW_DB_NAME (cytodx), OLD_SERVER_VERSION (1.2.0.3; 1.1.0.14 is the other
# supported one), OLD_COMMON_STORAGE and NEW_COMMON_STORAGE (folders ending with a separator).
set -euo pipefail
cd "$(dirname "$0")/.."

export PGHOST=${PGHOST:-127.0.0.1} PGPORT=${PGPORT:-5432} PGUSER=${PGUSER:-postgres}
export PGPASSWORD=${PGPASSWORD:-postgres} PGCONNECT_TIMEOUT=${PGCONNECT_TIMEOUT:-10}
export PGOPTIONS="${PGOPTIONS:-} -c client_min_messages=warning"
old_db=${OLD_DB_NAME:-cyto}
new_db=${NEW_DB_NAME:-cytodx}

psql_bin=$(command -v psql || ls /usr/lib/postgresql/*/bin/psql 2>/dev/null | tail -n 1)
[ -n "$psql_bin" ] || { echo "psql not found" >&2; exit 1; }
run() { "$psql_bin" -X -q -v ON_ERROR_STOP=1 "$@"; }
lit() { printf "'%s'" "${1//\'/\'\'}"; }

case "$(uname -s)" in
  Darwin) os="Mac OS X" ;;
  Linux) os="Linux" ;;
  *) os="Windows" ;;
esac

# create <database> <schema file> <server version or empty> <common storage or empty>
create() {
  local db=$1 schema=$2 version=$3 storage=$4
  run -d postgres -c "DROP DATABASE IF EXISTS \"$db\" WITH (FORCE)" -c "CREATE DATABASE \"$db\""
  run -d "$db" -f "$schema" >/dev/null
  run -d "$db" -c "UPDATE dbschema SET value = $(lit "$os") WHERE name = 'OS_OF_SERVER_MACHINE'"
  if [ -n "$version" ]; then
    run -d "$db" -c "UPDATE dbschema SET value = $(lit "$version") WHERE name = 'SERVER_VERSION'"
  fi
  if [ -n "$storage" ]; then
    run -d "$db" -c "UPDATE dbschema SET value = $(lit "$storage") WHERE name IN ('COMMON_STORAGE_DIR', 'COMMON_STORAGE_LOCAL', 'COMMON_STORAGE_DIR_MAC')"
  fi
  local dir
  while IFS= read -r dir; do
    [ -n "$dir" ] || continue
    case "$dir" in
      /tmp/?*) rm -rf "$dir" ;;
    esac
    mkdir -p "$dir"
  done < <(run -d "$db" -At -c "SELECT DISTINCT value FROM dbschema WHERE name IN ('COMMON_STORAGE_DIR', 'COMMON_STORAGE_LOCAL') AND coalesce(value, '') <> ''")
  echo "created database $db"
}

create "$old_db" config/sql/old_cyto_schema.sql "${OLD_SERVER_VERSION:-}" "${OLD_COMMON_STORAGE:-}"
create "$new_db" config/sql/new_cytodx_schema.sql "" "${NEW_COMMON_STORAGE:-}"
