#!/usr/bin/env bash
# Starts the local MariaDB server (table names case-insensitive, as the SQL uses both cases),
# creates the database and user "xclick" (password "xclick") and loads every *.sql file of this
# folder in name order: the tables, views and procedures of each part and their seed rows.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
conf=/etc/mysql/mariadb.conf.d/99-xclick.cnf
if [ ! -f "$conf" ]; then
	printf '[mysqld]\nlower_case_table_names=1\n' > "$conf"
	service mariadb stop >/dev/null 2>&1 || true
fi
service mariadb start >/dev/null 2>&1 || true
for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mysql -uroot <<SQL
DROP DATABASE IF EXISTS xclick;
CREATE DATABASE xclick CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'xclick'@'localhost' IDENTIFIED BY 'xclick';
GRANT ALL ON xclick.* TO 'xclick'@'localhost';
FLUSH PRIVILEGES;
SQL
for f in "$here"/*.sql; do
	mysql -uroot xclick < "$f"
done
