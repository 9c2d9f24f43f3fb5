#!/usr/bin/env bash
# Starts the program in Robolectric as its host does (see AppRunner), without Maven at run time.
# Needs a build first: mvn -q test-compile. Example: tools/run-app.sh -Dapp.photo=1200x1600 -Dapp.clicks=ge,aor,aad#0
# (options and steps: README "Start the program").
cd "$(dirname "$0")/.." || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" snapix.photoeditor.photoretouch.editingapps.AppRunner
