#!/bin/sh
# How server.p12 (the match server stand-in's key) and src/main/assets/jlyq.crt (the certificate
# the app trusts in release mode) were made. Run from this folder; rerunning replaces both.
set -e
rm -f server.p12
keytool -genkeypair -keystore server.p12 -storetype PKCS12 -storepass mvpserver -keypass mvpserver \
    -alias server -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 36500 \
    -dname "CN=mvp-api.example, O=match server stand-in" \
    -ext SAN=DNS:mvp-api.example,DNS:mvp-test.example \
    -ext KU=digitalSignature,keyEncipherment -ext EKU=serverAuth
keytool -exportcert -rfc -keystore server.p12 -storepass mvpserver -alias server \
    -file ../../../src/main/assets/jlyq.crt
