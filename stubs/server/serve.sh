#!/usr/bin/env bash
# Stand-in for the app's HTTP API (stubs/server): builds and starts it around a command.
#   bash stubs/server/serve.sh CMD [ARGS...]   start the server unless one answers, run CMD, stop it if started here
#   bash stubs/server/serve.sh --restart       stop a running server and start a new one in the background
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)"
T="$ROOT/target"; SRC="$ROOT/stubs/server/src"; CLS="$T/server-classes"
NAMES="localhost app.school-host.example test.school-host.example api.school-host.example app.lessons.example app.videohost.example"
mkdir -p "$T"

build() {
	if [ ! -f "$CLS/.stamp" ] || [ -n "$(find "$SRC" -name '*.java' -newer "$CLS/.stamp")" ]; then
		rm -rf "$CLS" && mkdir -p "$CLS" && javac -encoding UTF-8 -d "$CLS" "$SRC"/*.java && touch "$CLS/.stamp" || { echo "server: javac failed" >&2; exit 1; }
	fi
	if [ ! -f "$T/server.p12" ]; then
		rm -f "$T/truststore.jks"
		SAN="ip:127.0.0.1"; for n in $NAMES; do SAN="$SAN,dns:$n"; done
		keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" -ext "SAN=$SAN" \
			-keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1 || { echo "server: keytool failed" >&2; exit 1; }
	fi
	if [ ! -f "$T/truststore.jks" ]; then
		keytool -exportcert -alias server -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -rfc -file "$T/server.crt" >/dev/null 2>&1 &&
		keytool -importcert -noprompt -alias server -file "$T/server.crt" -keystore "$T/truststore.jks" -storetype JKS -storepass changeit >/dev/null 2>&1 ||
			{ echo "server: trust store failed" >&2; exit 1; }
	fi
	: > "$T/hosts"; for n in $NAMES; do echo "127.0.0.1 $n" >> "$T/hosts"; done
}

answering() { [ "$(curl -sk --max-time 2 -o /dev/null -w '%{http_code}' https://127.0.0.1/zsmm/api/ 2>/dev/null)" != "000" ]; }

start() {
	setsid nohup java -Dfile.encoding=UTF-8 -cp "$CLS" ApiServer "$T/server.p12" "$ROOT/stubs/server/data" > "$T/server.log" 2>&1 < /dev/null &
	echo $! > "$T/server.pid"
	for _ in $(seq 1 60); do
		answering && return 0
		kill -0 "$(cat "$T/server.pid")" 2>/dev/null || break
		sleep 0.5
	done
	echo "server: did not start, see $T/server.log" >&2; tail -n 20 "$T/server.log" >&2; exit 1
}

stop() {
	local pid; pid="$(cat "$T/server.pid" 2>/dev/null)"
	if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
		kill "$pid"; for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
	fi
	rm -f "$T/server.pid"
}

build
if [ "$1" = "--restart" ]; then
	stop; start; echo "server: running, pid $(cat "$T/server.pid"), log $T/server.log"; exit 0
fi
[ $# -gt 0 ] || { echo "usage: $0 CMD [ARGS...] | --restart" >&2; exit 2; }
STARTED=0
if ! answering; then start; STARTED=1; fi
"$@"; RC=$?
[ $STARTED = 1 ] && stop
exit $RC
