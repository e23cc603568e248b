#!/bin/sh
# Starts the server stand-in on a loopback port: stubs/server/start.sh [port] [invite code]
# (after a build, e.g. mvn -q -B test-compile). A client reaches it with
# -Dglyph.api.scheme=http -Dglyph.api.host=127.0.0.1:PORT.
set -eu
cd "$(dirname "$0")/../.."
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/server.cp >/dev/null
exec java -Djava.library.path=target/native -cp "target/classes:$(cat target/server.cp)" stubs.server.GlyphServer "$@"
