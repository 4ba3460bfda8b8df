#!/usr/bin/env bash
# Starts the station directory stand-in (server/Server.java) on 127.0.0.1:80 and :443, making its
# self-signed certificate and the trust store the app's JVM uses (server/work/truststore.p12).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
work=$here/server/work
mkdir -p "$work"
if [ ! -f "$work/truststore.p12" ]; then
  rm -f "$work"/server.p12 "$work"/server.crt
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$work/server.p12" -storepass changeit -dname "CN=api.shoutcast.com" \
    -ext "SAN=dns:api.shoutcast.com,dns:yp.shoutcast.com" >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$work/server.p12" -storepass changeit -file "$work/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$work/server.crt" -storetype PKCS12 \
    -keystore "$work/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
"$here/stop-server.sh"
cd "$here/server"
nohup java Server.java "$here/server" > "$work/server.log" 2>&1 &
echo $! > "$work/server.pid"
for _ in $(seq 1 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then exit 0; fi
  sleep 0.5
done
echo "station directory stand-in did not start:" >&2
cat "$work/server.log" >&2
exit 1
