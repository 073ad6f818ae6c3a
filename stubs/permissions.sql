-- Stand-in for the emulator's database: its permissions table.
CREATE DATABASE IF NOT EXISTS habbo;
CREATE USER IF NOT EXISTS 'habbo'@'localhost' IDENTIFIED BY 'habbo';
GRANT ALL ON habbo.* TO 'habbo'@'localhost';
CREATE TABLE IF NOT EXISTS habbo.permissions (id INT PRIMARY KEY, rank_name VARCHAR(25) NOT NULL);
