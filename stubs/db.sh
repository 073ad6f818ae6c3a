#!/bin/bash
# Stand-in setup, as root: installs and starts MariaDB without systemd and creates the emulator's database.
set -e
command -v mariadbd >/dev/null || { apt-get update && apt-get install -y mariadb-server; }
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql: /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    until mariadb-admin ping >/dev/null 2>&1; do sleep 1; done
fi
mariadb < "$(dirname "$0")/permissions.sql"
