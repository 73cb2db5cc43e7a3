#!/usr/bin/env bash
# Runs the command it is given against throwaway Redis servers on loopback (see README.md).
set -eu
dir=$(mktemp -d)
trap 'kill $(jobs -p) 2>/dev/null; wait; rm -rf "$dir"' EXIT

# Starts redis-server on a free port with the arguments given; port is that port.
start() {
    port=$((20000 + RANDOM % 20000))
    while (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do port=$((port + 1)); done
    redis-server --bind 127.0.0.1 --port "$port" --save '' --dir "$dir" "$@" > "$dir/$port.log" &
}

# Waits until redis-cli, run with the arguments after the first, prints the first.
await() {
    for _ in $(seq 100); do
        redis-cli --no-auth-warning "${@:2}" 2>/dev/null | grep -q "$1" && return
        sleep 0.1
    done
    cat "$dir"/*.log >&2
    return 1
}

export REDIS_PASSWORD=hsaf-test
start --requirepass "$REDIS_PASSWORD"
export REDIS_STANDALONE=127.0.0.1:$port
await PONG -p "$port" -a "$REDIS_PASSWORD" ping

start --cluster-enabled yes --cluster-config-file "$dir/nodes.conf"
export REDIS_CLUSTER=127.0.0.1:$port
await PONG -p "$port" ping
redis-cli -p "$port" cluster addslotsrange 0 16383 > /dev/null
await cluster_state:ok -p "$port" cluster info

"$@"
