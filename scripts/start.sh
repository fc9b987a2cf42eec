#!/usr/bin/env bash
# Starts the device and update-server stand-ins on 127.0.0.1, then launches the app in
# Robolectric (com.ralrimex.AppHost) with pov.host and update.server pointing at them, follows the
# splash to the main screen with the phone's Wi-Fi name set to the device's, and prints what the
# main screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
name=${1:-POV_50z_001}
logs=$(mktemp -d)
java stubs/device/DeviceStandIn.java --name "$name" > "$logs/device.log" 2>&1 &
device=$!
java stubs/update-server/UpdateServer.java --port 8099 > "$logs/update.log" 2>&1 &
update=$!
trap 'kill $device $update 2>/dev/null; rm -rf "$logs"' EXIT
for log in device update; do
    until grep -q ready "$logs/$log.log"; do sleep 0.2; done
done
mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dwifi.name="$name"
