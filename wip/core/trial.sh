#!/bin/bash
# trial build of the core cycle in /work/wt-core3: core files off the lists + wip + wt-data2/wt-app changes copied in; restores after
cd /work/wt-core3 || exit 1
N=${N:-1}
EXT=${EXT:-java|kt}
BASE=76f8d7f
for p in shell shell-2 data features; do grep -vE "com/dalvoza/(ink/[^/]+|common/[^/]+|onboarding/.*|bridge/.*|db/.*|persistence/.*|restapi/.*|bizobj/.*)\.($EXT)\$" pending/$p.txt > /tmp/core3-p.tmp; cp /tmp/core3-p.tmp pending/$p.txt; done
: > /tmp/core3-copied.txt
for w in /work/wt-data2 /work/wt-app; do
  MB=$(git -C $w merge-base HEAD $BASE)
  (cd $w && { git diff --name-only --diff-filter=AM $MB -- src/main/java; git ls-files --others --exclude-standard src/main/java; } ) | sort -u | while read f; do
    [ -f $w/$f ] || continue
    [ -f $f ] && ! git ls-files --error-unmatch $f >/dev/null 2>&1 && continue
    git ls-files --error-unmatch $f >/dev/null 2>&1 && cp $f /tmp/core3-save-$(echo $f | tr / _) 
    mkdir -p $(dirname $f); cp $w/$f $f; echo $f >> /tmp/core3-copied.txt
  done
  (cd $w && git diff --name-only --diff-filter=D $MB -- src/main/java; git -C $w status --short | awk '$1=="D"{print $2}') | sort -u | while read f; do [ -f $f ] && git ls-files --error-unmatch $f >/dev/null 2>&1 && rm $f && echo "DEL $f" >> /tmp/core3-copied.txt; done
  for p in data app; do comm -12 <(sort pending/$p.txt) <(sort $w/pending/$p.txt) > /tmp/core3-p.tmp; cp /tmp/core3-p.tmp pending/$p.txt; done
done
[ -f /tmp/core3-extra-pending.txt ] && cat /tmp/core3-extra-pending.txt >> pending/app.txt
(cd wip && find src -type f) > /tmp/core3-wipfiles.txt
for f in $(cat /tmp/core3-wipfiles.txt); do mkdir -p $(dirname $f); cp wip/$f $f; done
MAVEN_OPTS=-Xmx4g timeout 1500 mvn -o -q compile > /tmp/core3-trial$N.log 2>&1; echo rc=$?
git checkout -q pending/ src/main/java
git clean -fdq src/main/java
git status --short | grep -v "^?? wip/$"
