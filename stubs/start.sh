#!/usr/bin/env bash
# Starts the launcher as its users run it, with stand-ins for the OpenView web server and the
# browser (stubs/java/ovstub: not part of the launcher): builds, starts ovstub.OvWebServer on
# localhost in the background, then ovstub.AppletBrowser on the applet page of the display mode,
# and stops the server when the browser's window is closed.
#
#   bash stubs/start.sh [1|2|3]          display mode, default 2 (needs a display: xvfb-run -a ... here)
#
# Environment: OVSTUB_NO_BUILD=1 skips the build; JAVA_OPTS is passed to both programs
# (e.g. JAVA_OPTS=-Dovstub.port=0 for any free port; settings: stubs/session.properties).
set -euo pipefail
cd "$(dirname "$0")/.."

mode="${1:-2}"
case "$mode" in
  1|2|3) ;;
  *) echo "usage: bash stubs/start.sh [1|2|3]" >&2; exit 2 ;;
esac

if [ "${OVSTUB_NO_BUILD:-}" != 1 ]; then
  mvn -B -q -DskipTests test-compile
fi

cp=target/classes:target/test-classes
log="$(mktemp)"
server=""
cleanup() {
  if [ -n "$server" ]; then kill "$server" 2>/dev/null || true; wait "$server" 2>/dev/null || true; fi
  rm -f "$log"
}
trap cleanup EXIT
trap 'exit 130' INT TERM

# The server's output goes to the terminal and to $log, where its port is read from.
java ${JAVA_OPTS:-} -cp "$cp" ovstub.OvWebServer > >(tee "$log") 2>&1 &
server=$!

port=""
for _ in $(seq 1 100); do
  port="$(sed -n 's/^OvWebServer: port \([0-9]*\)$/\1/p' "$log" | head -n 1)"
  [ -n "$port" ] && break
  kill -0 "$server" 2>/dev/null || { echo "start.sh: the server stand-in did not start" >&2; exit 1; }
  sleep 0.2
done
[ -n "$port" ] || { echo "start.sh: no port from the server stand-in" >&2; exit 1; }

java ${JAVA_OPTS:-} -cp "$cp" ovstub.AppletBrowser "http://localhost:$port/OvDocs/launcher$mode.html"
