#!/bin/sh
# Builds and tests the app; installs what the build needs on a new machine.
#   ./build.sh test     build, then run every test (Robolectric, against the server in stubs/)
#   ./build.sh server   build, then run the server stand-in in stubs/ on this machine (ports 80 and 443)
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
    $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
    test)
        mvn -B -q test
        ;;
    server)
        mvn -B -q test-compile
        mvn -B -q exec:java -Dexec.mainClass=com.norvalia.stub.StubServer -Dexec.classpathScope=test
        ;;
    *)
        echo "usage: $0 [test|server]" >&2
        exit 2
        ;;
esac
