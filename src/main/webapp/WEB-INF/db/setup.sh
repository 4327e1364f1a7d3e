#!/usr/bin/env bash
# Starts the local MariaDB server (table names case-insensitive, as the SQL uses both cases;
# "||" concatenates, as the given SQL expects; the clock of Korea, the users' time zone),
# creates the database (argument, default "xclick") and the user "xclick" (password "xclick") and loads every *.sql file of this
# folder in name order: the tables, views and procedures of each part and their seed rows.
set -euo pipefail
db="${1:-xclick}"
here="$(cd "$(dirname "$0")" && pwd)"
conf=/etc/mysql/mariadb.conf.d/99-xclick.cnf
want="$(printf '[mysqld]\nlower_case_table_names=1\nsql_mode=PIPES_AS_CONCAT,NO_ENGINE_SUBSTITUTION\ndefault_time_zone=+09:00\n')"
if [ "$(cat "$conf" 2>/dev/null)" != "$want" ]; then
	printf '%s\n' "$want" > "$conf"
	service mariadb stop >/dev/null 2>&1 || true
fi
service mariadb start >/dev/null 2>&1 || true
for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mysql -uroot <<SQL
DROP DATABASE IF EXISTS $db;
CREATE DATABASE $db CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'xclick'@'localhost' IDENTIFIED BY 'xclick';
GRANT ALL ON $db.* TO 'xclick'@'localhost';
FLUSH PRIVILEGES;
SQL
for f in "$here"/*.sql; do
	mysql -uroot "$db" < "$f"
done
