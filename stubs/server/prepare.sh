#!/bin/sh
# Run by the build (pom, antrun "stubserver") from the project root: writes target/server/hosts and
# target/server/stubserver.p12 for the stand-in server. $1 is the keytool to use.
set -e
mkdir -p target/server
# A loopback address of this checkout's own, from its path, in place of 127.0.0.1.
n=$(printf %s "$PWD" | cksum | cut -d' ' -f1)
sed "s/^127\.0\.0\.1/127.$((n / 256 % 256)).$((n % 256)).1/" stubs/server/hosts > target/server/hosts
# A self-signed certificate for every host name of the hosts file; the JVM trusts this store.
san=$(sed 's/#.*//' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
rm -f target/server/stubserver.p12
"$1" -genkeypair -alias stubserver -keyalg EC -groupname secp256r1 -dname CN=stubserver -validity 3650 \
    -storetype PKCS12 -storepass changeit -keystore target/server/stubserver.p12 -ext "SAN=$san"
