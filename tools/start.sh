#!/usr/bin/env bash
# The README's start command: with the local server running (tools/test.sh starts it), runs the app
# under Robolectric from its manifest (tools/start/java/AppStart.java): the launcher activity and the
# app's own flow to the home screen, a first run and a second one. Prints each screen's visible texts
# and writes a PNG of each screen to target/start/.
exec bash "$(dirname "$0")/test.sh" -Pstart -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
