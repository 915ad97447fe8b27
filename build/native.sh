#!/usr/bin/env bash
# Builds native-lib (src/main/cpp, the JNI side of JNIUtils) with g++ for this machine against
# Debian's OpenCV, into target/native, beside a link named libopencv_java3.so to Debian's OpenCV Java
# natives. Surefire puts target/native on java.library.path. Called by pom.xml in generate-sources,
# with the home of the JDK that runs Maven (its JNI headers).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
jdk=$1
out="$base/target/native"
mkdir -p "$out"
g++ -std=c++11 -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -I/usr/include/opencv4 \
  "$base/src/main/cpp/native-lib.cpp" -o "$out/libnative-lib.so" -lopencv_imgproc -lopencv_core
ln -sf /usr/lib/jni/libopencv_java460.so "$out/libopencv_java3.so"
