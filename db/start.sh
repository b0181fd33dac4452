#!/usr/bin/env bash
# 启动库所需的 MariaDB（以 root 在 Debian 上运行，可重复执行）：
# 没有就安装，在 localhost:3306 后台启动并等它应答，再建 db.properties 中的库和用户。
# 由本脚本启动的服务进程号留在 /tmp/backend-mariadb.pid，.ci/run 据此停止它。
set -e
if ! command -v mariadbd >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 --pid-file=/tmp/backend-mariadb.pid >/tmp/backend-mariadb.log 2>&1 &
	for i in $(seq 60); do
		mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS backend;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL ON backend.* TO 'backend'@'localhost';
SQL
echo "MariaDB is up on localhost:3306, database backend"
