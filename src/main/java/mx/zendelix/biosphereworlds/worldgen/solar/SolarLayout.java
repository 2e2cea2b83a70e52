/*
 * Lays out star systems deterministically on a square grid of cells, each spacing blocks wide.
 * Each cell gets one jittered central body, then planets: rejection-sampled around earlier bodies
 * in version 1, or placed on circular orbits from version 2. Moons come from SatellitePlacement,
 * and from version 4 guardian posts surround the central body. Every choice derives from the seed,
 * the cell coordinates and the settings through mix, so a cell always rebuilds the same system.
 * Callers reach a cell through systemAtBlock or systemContaining; systems and guardian posts are
 * memoised in two 256-slot direct-mapped caches.
 */
package mx.zendelix.biosphereworlds.worldgen.solar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import mx.zendelix.biosphereworlds.worldgen.SatellitePlacement;
import mx.zendelix.biosphereworlds.worldgen.SphereLayout;

/**
 * MIN_Y and MAX_Y bound buildable height, ATTEMPTS caps tries per planet in version 1, and
 * GOLDEN_ANGLE spreads successive planets or rings around the sun.
 */
public final class SolarLayout { public static final int MIN_Y=-64, MAX_Y=319; private static final int ATTEMPTS=64; private static final double GOLDEN_ANGLE=Math.PI*(3-Math.sqrt(5));
    /** Climate band of a body. */
    public enum Climate{HOT,TEMPERATE,COLD}
    /** Validated Solar geometry and climate proportions. */
    public record Params(int systemRadius,int systemGap,int planetCount,int minRadius,int maxRadius,int centralRadius,int minGap,int maxGap,boolean coldInside,int innerPercent,int middlePercent,int outerPercent,int satelliteCount,int satelliteMinElevation,int satelliteMaxElevation,int satelliteGap){
        /**
         * The last check keeps one orbit possible: the central radius, one minGap and a planet
         * diameter must fit inside systemRadius. Percents must total exactly 100 with a non-empty
         * middle band.
         */
        public Params{if(systemRadius<512||systemGap<0||systemGap>16000||planetCount<1||planetCount>16||minRadius<1||minRadius>maxRadius||centralRadius<170||centralRadius>190||minGap<0||minGap>maxGap||maxGap>4000||innerPercent<0||middlePercent<1||outerPercent<0||innerPercent+middlePercent+outerPercent!=100||satelliteCount<0||satelliteCount>64||satelliteMinElevation<0||satelliteMinElevation>satelliteMaxElevation||satelliteMaxElevation>90||satelliteGap<0||satelliteGap>1024||systemRadius<centralRadius+minGap+2.0*maxRadius)throw new IllegalArgumentException("Invalid Solar geometry or climate proportions");}
        /**
         * Worked: requiredSystemRadius(8,128,180,400,75,12,16) gives 2292 (rings of 3, 3 and 2,
         * innermost orbit 708, outermost 2020, plus a 256-block moon allowance and 16), so
         * spacing() is 6656.
         */
        public static Params defaults(){return new Params(requiredSystemRadius(8,128,180,400,75,12,16),1500,8,128,128,180,400,400,false,30,40,30,3,30,55,16);}
        /**
         * One jitter chunk per 128 blocks of radius, at least one. spacing reserves both radii,
         * systemGap and 32 blocks per jitter chunk, then rounds to a multiple of 16; (x+31)/16*16
         * maps 6659 to 6656 but 6656 to 6672. toIntExact throws on int overflow.
         */
        public int centerJitterChunks(){return Math.max(1,systemRadius/128);} public int spacing(){return Math.toIntExact((2L*systemRadius+systemGap+centerJitterChunks()*32L+31)/16*16);}}

    /** General placement options; closeOpenTop is ignored before v3. */
    public record PlacementOptions(int centerY,int minSize,int maxSize,int minGapPercent,int maxGapPercent,boolean closeOpenTop){
        public PlacementOptions(int centerY,int minSize,int maxSize,int minGapPercent,int maxGapPercent){this(centerY,minSize,maxSize,minGapPercent,maxGapPercent,false);}
        public PlacementOptions{if(centerY<MIN_Y||centerY>MAX_Y||minSize<1||minSize>maxSize||maxSize>100||minGapPercent<0||minGapPercent>maxGapPercent||maxGapPercent>1000)throw new IllegalArgumentException("Invalid Solar general placement settings");}
        public static PlacementOptions defaults(){return new PlacementOptions(64,8,12,25,75);}}

    /**
     * Mirrors createOrbitalSystem: at most three rings, perRing the ceiling of count over rings (8
     * planets gives 3).
     */
    public static int requiredSystemRadius(int count,int maxRadius,int centralRadius,int minGap,int gapPercent,int sizePercent,int maxGap){int rings=Math.min(3,count),perRing=(count+rings-1)/rings;
        // The innermost orbit must clear the central body by minGap plus a planet radius, and be
        // wide enough that the chord 2·r·sin(k/perRing) between neighbouring slots holds a planet
        // diameter plus minGap; one planet per ring skips the chord term.
        double innermost=(double)centralRadius+maxRadius+minGap; if(perRing>1)innermost=Math.max(innermost,(2.0*maxRadius+minGap)/(2.0*Math.sin(2.5132741228718345/perRing)));
        // Each further ring lies one planet diameter plus minGap out; with the defaults 708 +
        // 2·656 = 2020.
        double outermost=innermost+(rings-1)*(2.0*maxRadius+minGap); return enclosingSystemRadius(outermost,maxRadius,gapPercent,sizePercent,maxGap);}

    /**
     * Sizing for version 6 and later, where planet n orbits alone, n steps of 2·maxRadius+minGap
     * beyond the first orbit.
     */
    public static int requiredSingleOrbitSystemRadius(int count,int maxRadius,int centralRadius,int minGap,int gapPercent,int sizePercent,int maxGap){
        double radius=(double)centralRadius+maxRadius+minGap+(count-1)*(2.0*maxRadius+minGap); return enclosingSystemRadius(radius,maxRadius,gapPercent,sizePercent,maxGap);}

    private static int enclosingSystemRadius(double outermost,int maxRadius,int gapPercent,int sizePercent,int maxGap){
        // Adds the larger of the planet radius and a moon bound (planet radius, the larger of
        // maxGap and gapPercent of it, and twice sizePercent of it rounded up), plus 16 blocks;
        // never below the Params minimum of 512.
        double moonRadiusBound=maxRadius+Math.max(maxGap,maxRadius*gapPercent/100.0)+2.0*Math.ceil(maxRadius*sizePercent/100.0); return Math.max(512,(int)Math.ceil(outermost+Math.max(maxRadius,moonRadiusBound)+16));}

    public record Body(long id,double x,double y,double z,int radius,boolean central,Climate climate){
        /**
         * A negative margin enlarges the sphere; a margin above radius makes every point outside.
         */
        public boolean contains(double px,double py,double pz,double margin){double r=radius-margin;return r>=0&&squared(px-x,py-y,pz-z)<=r*r;}
        // True when the box corner farthest from the center lies inside the shrunken sphere.
        public boolean containsBox(int minX,int minY,int minZ,int maxX,int maxY,int maxZ,double margin){double dx=Math.max(Math.abs(minX-x),Math.abs(maxX-x)),dy=Math.max(Math.abs(minY-y),Math.abs(maxY-y)),dz=Math.max(Math.abs(minZ-z),Math.abs(maxZ-z));double r=radius-margin;return r>=0&&squared(dx,dy,dz)<=r*r;}
    }
    /** A moon belonging to the planet with the given id. */
    public record Moon(long planetId,SphereLayout.Satellite sphere){public double squaredDistanceTo(double x,double y,double z){return Math.pow(x-sphere.centerX(),2)+Math.pow(y-sphere.centerY(),2)+Math.pow(z-sphere.centerZ(),2);} public boolean containsSquaredDistance(double squaredDistance){return squaredDistance<=sphere.radius()*(double)sphere.radius();} public boolean contains(double x,double y,double z){return containsSquaredDistance(squaredDistanceTo(x,y,z));}}
    /**
     * Both builders put the central body first, which central() relies on.
     */
    public record System(long id,int cellX,int cellZ,List<Body> bodies,List<Moon> moons){public System{bodies=List.copyOf(bodies);moons=List.copyOf(moons);} public Body central(){return bodies.getFirst();}}
    /**
     * Slots are picked by eight mixed bits of the cell key; colliding cells overwrite each other,
     * a stale entry is rejected by comparing cellX and cellZ, and racing threads at worst rebuild
     * an identical system.
     */
    private final AtomicReferenceArray<System>cache=new AtomicReferenceArray<>(256);
    private record GuardianSites(long systemId,List<GuardianPost> posts){}
    /**
     * Same scheme for guardian posts, slotted by the low eight bits of the system id and checked
     * against the full id.
     */
    private final AtomicReferenceArray<GuardianSites>guardianCache=new AtomicReferenceArray<>(256);
    public static final int GUARDIAN_ACTIVATION_RANGE=224;
    private final long seed;private final Params params;private final int version;private final PlacementOptions options;

    /**
     * Uses version 2 and default placement options.
     */
    public SolarLayout(long seed,Params params){this(seed,params,2,PlacementOptions.defaults());}
    /**
     * Each version 1 to 7 changes placement rules, so changing it changes the generated systems.
     */
    public SolarLayout(long seed,Params params,int version,PlacementOptions options){if(version<1||version>7)throw new IllegalArgumentException("Unknown Solar layout version");this.seed=seed;this.params=params;this.version=version;this.options=options;}
    /** True on the outer two-block shell, and on the top build layer when Close Open Top caps a body. */
    public boolean shellBoundary(Body body,int x,int y,int z){return body.contains(x,y,z,0)&&(!body.contains(x,y,z,2)||version>=3&&options.closeOpenTop&&y==MAX_Y&&body.y+body.radius>MAX_Y);}
    public Params params(){return params;} public int version(){return version;}
    /** Fades out within 64 blocks of the edge and within 16 blocks of the center; height is ignored. */
    public static float guideOpacity(double x,double z,double centerX,double centerZ,int systemRadius){if(systemRadius<=0)return 0;double distance=Math.hypot(x-centerX,z-centerZ);double edge=Math.clamp((systemRadius-distance)/64.0,0,1),edgeOpacity=edge*edge*(3-2*edge);double center=Math.clamp(distance/16.0,0,1);return(float)(edgeOpacity*center*center*(3-2*center));}

    /**
     * floor keeps negative coordinates in the right cell: with spacing 6656, x = -1 falls in cell
     * -1, not 0.
     */
    public System systemAtBlock(double x,double z){return systemAtCell((int)Math.floor(x/params.spacing()),(int)Math.floor(z/params.spacing()));}
    /**
     * The system of this block's cell when the block lies within systemRadius of its central body horizontally, else null.
     */
    public System systemContaining(double x,double z){System system=systemAtBlock(x,z);Body central=system.central();return Math.hypot(x-central.x(),z-central.z())<=params.systemRadius()?system:null;}
    /**
     * cx fills the high 32 bits and cz the low 32, so each cell gives a distinct key.
     */
    public System systemAtCell(int cx,int cz){long key=((long)cx<<32)^(cz&0xffffffffL);int index=(int)mix(key)&0xff;System value=cache.get(index);if(value!=null&&value.cellX==cx&&value.cellZ==cz)return value;value=createSystem(cx,cz,key);cache.set(index,value);return value;}
    /**
     * Tests the central body first, then planets in list order; moons are not tested, and null
     * means no body holds the point.
     */
    public Body bodyAt(double x,double y,double z,double margin){for(Body body:systemAtBlock(x,z).bodies)if(body.contains(x,y,z,margin))return body;return null;}
    /** Ranks orbits: inner band hot, middle temperate, outer cold; hot and cold swap when coldInside is set. */
    public Climate climateAtRank(int rank,int count){if(rank<0||rank>=count)throw new IllegalArgumentException("Invalid orbital rank");int middle=count/2;double f=(rank+.5)/count;return rank==middle||f>=params.innerPercent/100.0&&f<(params.innerPercent+params.middlePercent)/100.0?Climate.TEMPERATE:((f<params.innerPercent/100.0)!=params.coldInside?Climate.HOT:Climate.COLD);}

    /** Central body of a cell; from v2 on it carries the inner climate. */
    public Body centralAtCell(int cx,int cz){Body body=centralAtCell(seed,params,cx,cz);return version==1?body:new Body(body.id,body.x,body.y,body.z,body.radius,true,params.coldInside?Climate.COLD:Climate.HOT);}
    /**
     * Static so a position needs no built system. Works in chunks: cell origin plus half a cell
     * (spacing/32) plus a jitter in [-j, j], then takes the chunk's middle block (×16+8). With
     * spacing 6656 the centre sits 208 chunks into the cell, up to 17 chunks either way; y is
     * fixed at 127.
     */
    public static Body centralAtCell(long seed,Params params,int cx,int cz){long key=((long)cx<<32)^(cz&0xffffffffL),id=mix(seed^mix(key)^0x14ebd63b570a125dL);int j=params.centerJitterChunks();double x=(double)cx*(params.spacing()/16)+params.spacing()/32+Math.floorMod(mix(id+7),2L*j+1)-j,z=(double)cz*(params.spacing()/16)+params.spacing()/32+Math.floorMod(mix(id+8),2L*j+1)-j;return new Body(mix(id),x*16+8,127,z*16+8,params.centralRadius,true,Climate.TEMPERATE);}

    /**
     * Version 1 anchors each attempt to a random already-placed body, so planets can chain outward
     * from the sun.
     */
    private System createSystem(int cx,int cz,long key){if(version>=2)return createOrbitalSystem(cx,cz,key);long id=mix(seed^mix(key)^0x14ebd63b570a125dL);Body sun=centralAtCell(cx,cz);double sx=sun.x,sz=sun.z;List<Body>all=new ArrayList<>();all.add(sun);List<Body>result=new ArrayList<>();
        // Each attempt seeds from a distinct multiple of the constant, picks a radius in
        // [minRadius,maxRadius] and a centre distance of both radii plus a gap in [minGap,maxGap],
        // then solves the horizontal offset for height y. Acceptance needs the disc inside
        // systemRadius, at least minGap clearance from every body and at most maxGap to the
        // nearest. If the height difference exceeds the distance, dx is NaN and the negated
        // nearest test rejects it. A planet failing all 64 attempts is left out.
        for(int planet=0;planet<params.planetCount;planet++)for(int attempt=0;attempt<ATTEMPTS;attempt++){long value=mix(id+-7046029254386353131L*(1+planet*ATTEMPTS+attempt));int radius=params.minRadius+(int)Math.floorMod(value,params.maxRadius-params.minRadius+1L);Body anchor=all.get((int)Math.floorMod(mix(value+3),all.size()));double distance=anchor.radius+radius+params.minGap+unit(mix(value))*(params.maxGap-params.minGap),angle=unit(id)*2*Math.PI+planet*GOLDEN_ANGLE+unit(mix(value+1))*2*Math.PI;double y=Math.max(64,radius-64),dx=Math.sqrt(distance*distance-(y-anchor.y)*(y-anchor.y));Body candidate=new Body(mix(value+2),anchor.x+Math.cos(angle)*dx,y,anchor.z+Math.sin(angle)*dx,radius,false,Climate.TEMPERATE);if(Math.hypot(candidate.x-sx,candidate.z-sz)+radius>params.systemRadius)continue;boolean ok=true;for(Body body:all)if(Math.sqrt(squared(candidate.x-body.x,candidate.y-body.y,candidate.z-body.z))-radius-body.radius+1.0E-9<params.minGap){ok=false;break;}double nearest=Double.POSITIVE_INFINITY;for(Body body:all)nearest=Math.min(nearest,Math.sqrt(squared(candidate.x-body.x,candidate.y-body.y,candidate.z-body.z))-radius-body.radius);if(!ok||!(nearest<=params.maxGap+1.0E-9))continue;all.add(candidate);result.add(candidate);break;}
        // Guarantees one planet: minRadius, exactly minGap from the sun's surface, at a seeded
        // angle.
        if(result.isEmpty()){int radius=params.minRadius;double y=Math.max(64,radius-64),distance=sun.radius+radius+params.minGap,dx=Math.sqrt(distance*distance-(y-sun.y)*(y-sun.y));double angle=unit(mix(id+9))*2*Math.PI;result.add(new Body(mix(id+10),sx+dx*Math.cos(angle),y,sz+dx*Math.sin(angle),radius,false,Climate.TEMPERATE));}
        result.sort(Comparator.comparingDouble(body->squared(body.x-sx,0,body.z-sz)));
        // Rank follows horizontal distance from the sort above; e.g. 8 planets at 30/40/30 give
        // ranks 0–1 HOT, 2–5 TEMPERATE and 6–7 COLD (rank midpoints 0.0625…0.9375), HOT and COLD
        // swapping with coldInside.
        List<Body>finalBodies=new ArrayList<>();finalBodies.add(sun);for(int i=0;i<result.size();i++){Body body=result.get(i);finalBodies.add(new Body(body.id,body.x,body.y,body.z,body.radius,false,climateAtRank(i,result.size())));}
        return new System(id,cx,cz,finalBodies,moons(finalBodies));}

    /**
     * inner is computed as in requiredSystemRadius, and ringPhase turns the whole system by a
     * seeded angle.
     */
    private System createOrbitalSystem(int cx,int cz,long key){long id=mix(seed^mix(key)^0x14ebd63b570a125dL);Body sun=centralAtCell(cx,cz);List<Body>result=new ArrayList<>();result.add(sun);int rings=Math.min(3,params.planetCount),maxCount=(params.planetCount+rings-1)/rings;double inner=(double)sun.radius+params.maxRadius+params.minGap;if(maxCount>1)inner=Math.max(inner,(2.0*params.maxRadius+params.minGap)/(2*Math.sin(2.5132741228718345/maxCount)));double ringPhase=unit(mix(id+21))*Math.PI*2;int planet=0;
        // Ring sizes differ by at most one, inner rings first (8 planets: 3, 3, 2). Planets sit
        // step apart, each ring offset by GOLDEN_ANGLE (or 2π/planetCount for at most three
        // planets) and nudged by up to ±10% of the smaller of step and 2π/planetCount. From
        // version 6 each planet gets its own orbit by overall index; from version 3 y is centerY
        // unclamped. Ring rings/2 is TEMPERATE, ring 0 otherwise HOT (COLD with coldInside). The
        // throw is avoided when systemRadius is at least the matching required radius.
        for(int ring=0;ring<rings;ring++){int count=params.planetCount/rings+(ring<params.planetCount%rings?1:0);double radius=inner+ring*(2.0*params.maxRadius+params.minGap),step=2*Math.PI/count,golden=params.planetCount<=3?ring*Math.PI*2/params.planetCount:ring*GOLDEN_ANGLE;for(int index=0;index<count;index++,planet++){long value=mix(id+-7046029254386353131L*(planet+1));int planetRadius=params.minRadius+(int)Math.floorMod(value,params.maxRadius-params.minRadius+1L);double angle=ringPhase+golden+index*step+(unit(mix(value+1))-.5)*Math.min(step,2*Math.PI/params.planetCount)*.2;if(version>=6)radius=(double)sun.radius+params.maxRadius+params.minGap+planet*(2.0*params.maxRadius+params.minGap);double y=version>=3?options.centerY:Math.max(MIN_Y+planetRadius,Math.min(MAX_Y-planetRadius,options.centerY));Body body=new Body(mix(value+2),sun.x+Math.cos(angle)*radius,y,sun.z+Math.sin(angle)*radius,planetRadius,false,ring==rings/2?Climate.TEMPERATE:ring==0!=params.coldInside?Climate.HOT:Climate.COLD);if(radius+planetRadius>params.systemRadius)throw new IllegalArgumentException("Solar region too small for the configured orbital separation");result.add(body);}}
        return new System(id,cx,cz,result,moons(result));}
    /**
     * From version 4 the central body gets no moons; version 7 turns on place's final flag. A
     * candidate is dropped if not smaller than its host, if it crosses systemRadius horizontally,
     * or if it comes within satelliteGap of an accepted moon, so earlier bodies claim space first.
     * Ids split into low and high 32-bit halves for SphereLayout.Sphere.
     */
    private List<Moon>moons(List<Body>bodies){if(params.satelliteCount==0)return List.of();List<Moon>result=new ArrayList<>();Body sun=bodies.getFirst();SatellitePlacement.Bounds bounds=new SatellitePlacement.Bounds(sun.x-params.systemRadius,sun.x+params.systemRadius,sun.z-params.systemRadius,sun.z+params.systemRadius);SphereLayout.Params general=new SphereLayout.Params(params.spacing(),127,params.minRadius,params.maxRadius,true,params.satelliteCount,options.minSize,options.maxSize,options.minGapPercent,options.maxGapPercent,params.satelliteGap,params.satelliteMinElevation,params.satelliteMaxElevation);List<SphereLayout.Sphere>spheres=bodies.stream().map(body->new SphereLayout.Sphere((int)body.id,(int)(body.id>>>32),body.x,body.y,body.z,body.radius)).toList();for(int i=0;i<bodies.size();i++){if(version>=4&&bodies.get(i).central())continue;for(SphereLayout.Satellite local:SatellitePlacement.place(spheres.get(i),spheres,general,bounds,version>=7)){if(local.radius()>=bodies.get(i).radius||Math.hypot(local.centerX()-sun.x,local.centerZ()-sun.z)+local.radius()>params.systemRadius)continue;boolean ok=true;for(Moon neighbour:result){SphereLayout.Satellite s=neighbour.sphere;if(Math.sqrt(squared(local.centerX()-s.centerX(),local.centerY()-s.centerY(),local.centerZ()-s.centerZ()))<local.radius()+s.radius()+params.satelliteGap){ok=false;break;}}if(ok)result.add(new Moon(bodies.get(i).id,local));}}return List.copyOf(result);}

    /** A guardian cage site around the central body. */
    public record GuardianPost(int index,int x,int y,int z){}
    public List<GuardianPost>guardianPosts(System system){int slot=(int)system.id()&0xff;GuardianSites cached=guardianCache.get(slot);if(cached!=null&&cached.systemId()==system.id())return cached.posts();List<GuardianPost>posts=computeGuardianPosts(system);guardianCache.set(slot,new GuardianSites(system.id(),posts));return posts;}

    /**
     * From version 5 posts sit on the 12 vertices of an icosahedron, (0, ±1, ±a) and its cyclic
     * permutations with a the golden ratio, divided by length to unit size and scaled to sun
     * radius plus gap.
     */
    private List<GuardianPost>computeGuardianPosts(System system){if(version<5)return legacyGuardianPosts(system);Body sun=system.central();double a=(1+Math.sqrt(5))/2,length=Math.sqrt(1+a*a),yaw=unit(mix(sun.id+53))*Math.PI*2;
        // Tries a 24-block gap, then 16, each with 64 yaw turns of 2π/64 from a seeded start; the
        // first turn where all 12 vertices pass wins.
        for(int gap:new int[]{24,16})for(int attempt=0;attempt<64;attempt++){double angle=yaw+attempt*Math.PI*2/64,cos=Math.cos(angle),sin=Math.sin(angle),radius=sun.radius+gap;List<GuardianPost>posts=new ArrayList<>(12);
            // index/4 picks the permutation, index%2 the sign of the ±1 part and index%4<2 the
            // sign of the a part; the point turns about the vertical axis and rounds to a block.
            for(int index=0;index<12;index++){double u=(index%2==0?-1:1)/length,v=(index%4<2?-a:a)/length,x=index/4==0?0:index/4==1?u:v,y=index/4==0?u:index/4==1?v:0,z=index/4==0?v:index/4==1?0:u;int px=(int)Math.round(sun.x+radius*(cos*x-sin*z)),py=(int)Math.round(sun.y+radius*y),pz=(int)Math.round(sun.z+radius*(sin*x+cos*z));
                // A vertex fails without room from py-1 to py+6 inside the height limits, or
                // within 16 blocks of any body or moon surface, the sun included; one failure
                // abandons the turn.
                boolean ok=py-1>=MIN_Y&&py+6<=MAX_Y;for(Body body:system.bodies)if(squared(px-body.x,py-body.y,pz-body.z)<(body.radius+16.0)*(body.radius+16.0)){ok=false;break;}for(Moon moon:system.moons){SphereLayout.Satellite s=moon.sphere;if(squared(px-s.centerX(),py-s.centerY(),pz-s.centerZ())<(s.radius()+16.0)*(s.radius()+16.0)){ok=false;break;}}if(!ok)break;posts.add(new GuardianPost(index,px,py,pz));}if(posts.size()==12)return List.copyOf(posts);}
        // Reached after all 128 turns fail, and deterministically so for the same system.
        throw new IllegalArgumentException("Solar guardian cages cannot cover the sun without collisions; increase planet_gap or disable guardians");}

    /**
     * Below version 4 there are none; version 4 puts up to three posts 120° apart at sun height,
     * 24 blocks out, each advancing by 1/48 of a third of a turn over 16 attempts; a post without
     * a free spot is skipped.
     */
    private List<GuardianPost>legacyGuardianPosts(System system){if(version<4)return List.of();List<GuardianPost>posts=new ArrayList<>();Body sun=system.central();double base=sun.radius+24,yaw=unit(mix(sun.id+53))*Math.PI*2;for(int post=0;post<3;post++)for(int attempt=0;attempt<16;attempt++){double angle=yaw+(post+attempt/48.0)*Math.PI*2/3;int x=(int)Math.round(sun.x+base*Math.cos(angle)),z=(int)Math.round(sun.z+base*Math.sin(angle)),y=(int)sun.y;boolean ok=true;for(Body body:system.bodies)if(Math.sqrt(squared(x-body.x,y-body.y,z-body.z))<body.radius+16){ok=false;break;}for(Moon moon:system.moons){SphereLayout.Satellite s=moon.sphere;if(Math.sqrt(squared(x-s.centerX(),y-s.centerY(),z-s.centerZ()))<s.radius()+16){ok=false;break;}}if(ok){posts.add(new GuardianPost(post,x,y,z));break;}}return List.copyOf(posts);}
    /**
     * unit maps the top 53 bits to [0,1); mix is a xor-shift-multiply finaliser spreading each
     * input bit across the output, used for every seeded choice.
     */
    private static double squared(double x,double y,double z){return x*x+y*y+z*z;} private static double unit(long value){return(value>>>11)*0x1.0p-53;} private static long mix(long value){value=(value^value>>>30)*-4658895280553007687L;value=(value^value>>>27)*-7723592293110705685L;return value^value>>>31;}
}
