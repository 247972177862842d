#!/bin/sh
# Makes, once, the stand-in server's self-signed certificate for the hosts in stubs/server/hosts,
# and a trust store holding it that the app's JVM is given (-Djavax.net.ssl.trustStore).
set -e
dir=$1
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
names=$(grep -v '^#' stubs/server/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$names" -keystore "$dir/server.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore "$dir/server.p12" -storepass standin -file "$dir/standin.cer"
keytool -importcert -noprompt -alias standin -file "$dir/standin.cer" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass standin
