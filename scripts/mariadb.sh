#!/usr/bin/env bash
# Installs and starts MariaDB when needed, then creates database plus and user plus (password plus).
set -euo pipefail
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
    for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
# 127.0.0.1 too: where the server skips name resolution, TCP from localhost doesn't match 'localhost'.
mariadb -uroot -e "CREATE DATABASE IF NOT EXISTS plus"
for host in localhost 127.0.0.1; do
    mariadb -uroot -e "CREATE USER IF NOT EXISTS 'plus'@'$host' IDENTIFIED BY 'plus'; GRANT ALL ON plus.* TO 'plus'@'$host'"
done
