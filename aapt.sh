#!/usr/bin/env bash
# Called by the pom with every AAR the build depends on: puts each AAR's classes in
# target/classes, then links the app's resources with theirs into target/app.apk and
# compiles the R classes, the app's and one for each AAR's package.
set -eu
mkdir -p target/r target/classes target/aar
res=(-S src/main/res) packages= i=0
for aar; do
  dir=target/aar/$((i++))
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
  -J target/r -F target/app.apk
javac -nowarn --release 8 -d target/classes $(find target/r -name '*.java')
