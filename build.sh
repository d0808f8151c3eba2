#!/bin/sh
# Builds and tests the app; installs what the build needs on a new machine.
#   ./build.sh test     build, then run every test (Robolectric, against the server in stubs/)
#   ./build.sh start [steps-file]
#                       build, then run the app from its launcher in Robolectric with the server stand-in,
#                       driven by the steps in the file or on standard input (host/java/.../AppHost.java)
#   ./build.sh server   build, then run the server stand-in in stubs/ on this machine (ports 80 and 443)
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
    $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
    test)
        mvn -B -q ${MVN_OPTS} test
        ;;
    start)
        mvn -B -q ${MVN_OPTS} test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
        STEPS=; [ -n "$2" ] && STEPS="-Dhost.steps=$2"
        # native graphics decodes pictures through file descriptors, which it reaches by reflection
        exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
            -Djavax.net.ssl.trustStore=target/stub-keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
            -Djavax.net.ssl.trustStoreType=PKCS12 $STEPS \
            -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.norvalia.host.AppHost
        ;;
    server)
        mvn -B -q test-compile
        mvn -B -q exec:java -Dexec.mainClass=com.norvalia.stub.StubServer -Dexec.classpathScope=test
        ;;
    *)
        echo "usage: $0 [test|start [steps-file]|server]" >&2
        exit 2
        ;;
esac
