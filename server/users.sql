-- okChat users for the login check (database=jdbc): the token given at login must equal password
CREATE TABLE IF NOT EXISTS users (nick VARCHAR(15) PRIMARY KEY, password VARCHAR(64), email VARCHAR(100));
MERGE INTO users KEY (nick) VALUES ('alice', 'secret', 'alice@example.org');
