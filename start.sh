#!/usr/bin/env bash
# The start command: runs the app in its host (Robolectric) with the replacement server, from the
# launcher intent or the component given. Usage (see README):
#   ./start.sh [-n PKG/.Activity] [-e KEY TEXT] [--ei KEY INT] [--ez KEY BOOL] [click:ID] [type:ID=TEXT] [back] [restart] [wait]
cd "$(dirname "$0")"
exec mvn -q -B test -Pstart -Dstart.args="$*" -Dsurefire.failIfNoSpecifiedTests=false
