#!/usr/bin/env bash
# Starts the program in Robolectric as its host does (see AppRunner), without Maven at run time.
# Needs a build first: mvn -q test-compile. Example: tools/run-app.sh -Dapp.clicks=id1,id2 -Dapp.screenshot=target/screenshots/home.png
cd "$(dirname "$0")/.." || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" snapix.photoeditor.photoretouch.editingapps.AppRunner
