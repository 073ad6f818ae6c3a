-- Stand-in for the emulator's database: its permissions table with two ranks.
CREATE DATABASE IF NOT EXISTS habbo;
CREATE USER IF NOT EXISTS 'habbo'@'localhost' IDENTIFIED BY 'habbo';
GRANT ALL ON habbo.* TO 'habbo'@'localhost';
CREATE TABLE IF NOT EXISTS habbo.permissions (id INT PRIMARY KEY, rank_name VARCHAR(25) NOT NULL);
INSERT IGNORE INTO habbo.permissions VALUES (1, 'User'), (2, 'Administrator');
