#!/usr/bin/env bash
# Stops the station directory stand-in started by start-server.sh.
pid_file=$(cd "$(dirname "$0")" && pwd)/server/work/server.pid
if [ -f "$pid_file" ]; then
  pid=$(cat "$pid_file")
  kill "$pid" 2>/dev/null || true
  for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
  rm -f "$pid_file"
fi
