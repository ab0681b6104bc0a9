#!/usr/bin/env bash
# Builds, then starts the server stand-in (stubs/server) and the app's window; the app's arguments
# (a start screen id) are passed on. Needs a display. Settings: SERVER_PORT, JAVA_OPTS (see README).
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT="${SERVER_PORT:-8090}"
java -cp "$CP" -Dserver.port="$PORT" com.valralia.stubs.server.DynamicServerKt &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.2; done
# shellcheck disable=SC2086
java -cp "$CP" -Dapp.server="http://localhost:$PORT" $JAVA_OPTS com.valralia.MainKt "$@"
