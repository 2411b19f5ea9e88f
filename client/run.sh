#!/usr/bin/env bash
# Builds okChat, signs its jar with a throw-away key (made here once, never committed)
# and starts the applet in IcedTea-Web: javaws -Xnofork -Xtrustall okchat.jnlp
set -e
cd "$(dirname "$0")"
[ -f ../target/okchat.jar ] || (cd .. && mvn -q package -DskipTests)
[ -f okchat.keystore ] || keytool -genkeypair -alias okchat -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=okChat -keystore okchat.keystore -storepass okchat -keypass okchat
cp ../target/okchat.jar okchat.jar
jarsigner -keystore okchat.keystore -storepass okchat okchat.jar okchat >/dev/null
exec javaws -Xnofork -Xtrustall okchat.jnlp
